// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: a recording VertexConsumer that keeps every vertex it is given.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    /** One finished vertex: position after the pose, colour, uv, packed light and overlay, normal after the normal matrix. */
    public static final class Vertex {
        public float x, y, z, r = 1f, g = 1f, b = 1f, a = 1f, u, v, nx, ny, nz;
        public int light, overlay;
    }

    /**
     * Vertices are kept here as objects, unlike Minecraft's BufferBuilder, which packs each vertex
     * into a byte buffer laid out by a vertex format.
     */
    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;

    private Vertex cur() {
        if (current == null) throw new IllegalStateException("vertex data before vertex(...)");
        return current;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        if (current != null) throw new IllegalStateException("vertex(...) before endVertex()");
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        current = new Vertex();
        current.x = p.x; current.y = p.y; current.z = p.z;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        Vertex c = cur(); c.r = r; c.g = g; c.b = b; c.a = a;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) { Vertex c = cur(); c.u = u; c.v = v; return this; }

    @Override
    public VertexConsumer m_86008_(int overlay) { cur().overlay = overlay; return this; }

    @Override
    public VertexConsumer m_85969_(int light) { cur().light = light; return this; }

    @Override
    public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f n = normal.transform(x, y, z, new Vector3f());
        if (n.lengthSquared() > 0f) n.normalize();
        Vertex c = cur(); c.nx = n.x; c.ny = n.y; c.nz = n.z;
        return this;
    }

    @Override
    public void m_5752_() { vertices.add(cur()); current = null; }
}
