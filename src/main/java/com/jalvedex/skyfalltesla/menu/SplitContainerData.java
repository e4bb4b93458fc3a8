package com.jalvedex.skyfalltesla.menu;

import net.minecraft.world.inventory.ContainerData;

/**
 * Syncs each value of the wrapped data as two data slots of 16 bits, low half first, because the game
 * sends a data slot as a short. Writes on the client rebuild the whole 32-bit value in the wrapped data.
 */
final class SplitContainerData implements ContainerData {
    private final ContainerData data;

    SplitContainerData(ContainerData data) {
        this.data = data;
    }

    @Override
    public int m_6413_(int index) {
        int value = data.m_6413_(index >> 1);
        return (index & 1) == 0 ? value & 0xFFFF : value >>> 16;
    }

    @Override
    public void m_8050_(int index, int value) {
        int old = data.m_6413_(index >> 1);
        data.m_8050_(index >> 1, (index & 1) == 0 ? (old & 0xFFFF0000) | (value & 0xFFFF) : (old & 0xFFFF) | (value << 16));
    }

    @Override
    public int m_6499_() {
        return data.m_6499_() * 2;
    }
}
