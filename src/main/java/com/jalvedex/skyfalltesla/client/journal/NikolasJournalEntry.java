/*
 * Holds one journal page as plain data: title text, paragraphs, layer names paired by index with
 * string grids, preview item ids, a map position and the ids of linked pages.
 */
package com.jalvedex.skyfalltesla.client.journal;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record NikolasJournalEntry(
        String id,
        String title,
        String subtitle,
        List<String> paragraphs,
        List<String> layerNames,
        List<String[]> layerGrids,
        List<ResourceLocation> previewItems,
        int mapX,
        int mapY,
        List<String> links
) {}
