// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: a plain stand-in written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Records instead of drawing: one BufferBuilder per render type keeps every vertex written to it. */
    public static class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        /** The render types flushed with endBatch, in order. */
        public final List<RenderType> ended = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }

        public void m_109912_(RenderType type) { ended.add(type); }
    }
}
