/*
 * Immutable pairing of a generator's center block position with its build index.
 */
package com.jalvedex.skyfalltesla.data;

import net.minecraft.core.BlockPos;

public record TrackedGenerator(BlockPos centerPos, long buildIndex) {}
