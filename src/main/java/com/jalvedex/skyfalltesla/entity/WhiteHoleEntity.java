/*
 * Entity with empty data and tag hooks, f_19794_ set at construction, and a tick that re-applies
 * m_20242_(true) and zero motion after the base tick runs; m_6087_ always returns false.
 */
package com.jalvedex.skyfalltesla.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WhiteHoleEntity extends Entity {
    public WhiteHoleEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }
    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    /**
     * The order matters: settings applied before super could be changed by the base tick.
     */
    @Override public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.m_20334_(0.0, 0.0, 0.0);
    }
    @Override
    public boolean m_6087_() {
        return false;
    }
}
