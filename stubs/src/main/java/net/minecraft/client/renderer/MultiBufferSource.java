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

    /**
     * Records instead of drawing. As in the game, the mod's render types have no buffer of their own: one builder is
     * shared, and what is written to it is drawn with the render type asked for last. buffers keeps, per render type,
     * the vertices drawn with it.
     */
    public static class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        /** The render types flushed with endBatch, in order. */
        public final List<RenderType> ended = new ArrayList<>();
        private RenderType last;
        private final BufferBuilder shared = new BufferBuilder() {
            @Override
            public void m_5752_() {
                super.m_5752_();
                buffers.get(last).vertices.add(vertices.remove(0));
            }
        };

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            buffers.computeIfAbsent(type, t -> new BufferBuilder());
            last = type;
            return shared;
        }

        public void m_109912_(RenderType type) { ended.add(type); }
    }
}
