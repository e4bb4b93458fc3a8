// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: a plain stand-in written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private float health;
    private final float maxHealth = 20.0F;
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    /** Host-facing: the last damage taken, null before any. */
    public DamageSource lastDamageSource;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(maxHealth, health));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    /** hurt: takes the damage unless already dead; false when nothing was taken */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || amount <= 0) return false;
        lastDamageSource = source;
        setHealth(health - amount);
        return true;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    /**
     * tick: moves by its velocity, then the velocity decays (x0.91 across, x0.98 up and down). The
     * stand-in has no block collision to stand on, so no gravity either. A dead non-player leaves the world.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (health <= 0) {
            if (!(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
            return;
        }
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        m_20334_(v.f_82479_ * 0.91, v.f_82480_ * 0.98, v.f_82481_ * 0.91);
    }
}
