/*
 * Draws the phase star entity as four flat layers, three five-pointed stars and a thin cross, all
 * through one textured buffer. m_7392_ derives spin and pulse from the tick counter plus the
 * partial tick. Each layer sits in its own paired m_85836_/m_85849_ block that applies the same
 * f_114476_ rotation, a small z offset, its own turn about Z and a scale. renderStarBillboard gets
 * its outline from buildStarPoints and maps positions to texture coordinates through uvX and uvY.
 * renderShardCross does the same through quad, and every shape is written front and back with
 * opposite windings and normals.
 */
package com.jalvedex.skyfalltesla.client.render;

import com.jalvedex.skyfalltesla.entity.PhaseStarEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class PhaseStarRenderer extends EntityRenderer<PhaseStarEntity> {
    private static final ResourceLocation CORE_TEX = new ResourceLocation("skyfalltesla", "textures/block/phase_stabilizer_singularity_core.png");

    public PhaseStarRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(PhaseStarEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        float t = entity.f_19797_ + partialTick;
        // The two spins run in opposite directions at different rates, 2.8 and -4.1 degrees per
        // unit of t, not wrapped, as layers 1 and 4 use 0.45 and 1.3 times these.
        float spinA = t * 2.8f;
        float spinB = -t * 4.1f;
        // At a t where m_14031_ yields 0.5, pulse is 1.02, so the core layer's scale is 0.95 ×
        // 1.02 = 0.969.
        float pulse = 1f + Mth.m_14031_(t * 0.14f) * 0.04f;

        // Only this one render type is requested, so all four layers go to the same buffer.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110473_(CORE_TEX));

        // Layer 1: outer face billboard.
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        // The offsets -0.03, 0, 0.03 and 0.05 stack the layers along local z, so no two of them
        // share one plane.
        poseStack.m_252880_(0f, 0f, -0.03f);
        // At t = 100, spinA is 280, so this layer turns 126 degrees, while the core layer turns
        // the full 280.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spinA * 0.45f));
        poseStack.m_85841_(1.35f * pulse, 1.35f * pulse, 1.35f * pulse);
        renderStarBillboard(poseStack, vc, packedLight, 1f, 1f, 1f, 0.20f);
        poseStack.m_85849_();

        // Layer 2: core face billboard.
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252880_(0f, 0f, 0.0f);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spinA));
        poseStack.m_85841_(0.95f * pulse, 0.95f * pulse, 0.95f * pulse);
        renderStarBillboard(poseStack, vc, packedLight, 1f, 1f, 1f, 0.96f);
        poseStack.m_85849_();

        // Layer 3: inner face billboard.
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252880_(0f, 0f, 0.03f);
        // At t = 100, spinB is -410, turning this layer against layers 1 and 2.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spinB));
        poseStack.m_85841_(0.56f * pulse, 0.56f * pulse, 0.56f * pulse);
        renderStarBillboard(poseStack, vc, packedLight, 1f, 1f, 1f, 0.78f);
        poseStack.m_85849_();

        // Layer 4: thin shard cross.
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252880_(0f, 0f, 0.05f);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spinB * 1.3f));
        // Unlike layers 1 to 3, the cross ignores pulse and keeps a fixed scale of 1.08, so its
        // arms reach 0.9 × 1.08 = 0.972.
        poseStack.m_85841_(1.08f, 1.08f, 1.08f);
        renderShardCross(poseStack, vc, packedLight, 1f, 1f, 1f, 0.12f);
        poseStack.m_85849_();

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderStarBillboard(PoseStack poseStack, VertexConsumer vc, int packedLight, float r, float g, float b, float a) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        // The star has outer radius 1 and inner radius 0.42 around the origin. Every point stays
        // within [-1, 1], so uvX and uvY give coordinates inside [0, 1].
        Vector3f[] pts = buildStarPoints(0f, 0f, 1.0f, 0.42f);
        Vector3f center = new Vector3f(0f, 0f, 0f);
        Vector3f normal = new Vector3f(0f, 0f, 1f);

        // Each pass fans one triangle from the centre to two neighbouring points. The modulo
        // closes the last edge back to point 0. The render type draws quads, so each side repeats
        // its last corner: each pass writes 8 vertices, 80 in all.
        for (int i = 0; i < pts.length; i++) {
            Vector3f p1 = pts[i];
            Vector3f p2 = pts[(i + 1) % pts.length];

            vertex(vc, mat, normalMat, center.x, center.y, center.z, 0.5f, 0.5f, packedLight, r, g, b, a, normal);
            vertex(vc, mat, normalMat, p1.x, p1.y, p1.z, uvX(p1.x), uvY(p1.y), packedLight, r, g, b, a, normal);
            vertex(vc, mat, normalMat, p2.x, p2.y, p2.z, uvX(p2.x), uvY(p2.y), packedLight, r, g, b, a, normal);
            vertex(vc, mat, normalMat, p2.x, p2.y, p2.z, uvX(p2.x), uvY(p2.y), packedLight, r, g, b, a, normal);

            // Back face for two-sided visibility.
            Vector3f back = new Vector3f(0f, 0f, -1f);
            // The back copy runs p2, p1, centre with normal -Z, again padding the fourth corner
            // with the centre.
            vertex(vc, mat, normalMat, p2.x, p2.y, p2.z, uvX(p2.x), uvY(p2.y), packedLight, r, g, b, a, back);
            vertex(vc, mat, normalMat, p1.x, p1.y, p1.z, uvX(p1.x), uvY(p1.y), packedLight, r, g, b, a, back);
            vertex(vc, mat, normalMat, center.x, center.y, center.z, 0.5f, 0.5f, packedLight, r, g, b, a, back);
            vertex(vc, mat, normalMat, center.x, center.y, center.z, 0.5f, 0.5f, packedLight, r, g, b, a, back);
        }
    }

    private Vector3f[] buildStarPoints(float cx, float cy, float outerR, float innerR) {
        Vector3f[] pts = new Vector3f[10];
        double start = -Math.PI * 0.5;
        for (int i = 0; i < 10; i++) {
            // There are ten points 36 degrees apart, starting at -π/2. Even indices are tips at
            // outerR and odd ones are notches at innerR, which gives five tips. Point 0 is (cx, cy
            // - outerR), here (0, -1), whose UV is (0.5, 0).
            double ang = start + i * (Math.PI * 2.0 / 10.0);
            float r = (i % 2 == 0) ? outerR : innerR;
            pts[i] = new Vector3f(cx + (float) Math.cos(ang) * r, cy + (float) Math.sin(ang) * r, 0f);
        }
        return pts;
    }

    private float uvX(float x) {
        // Maps local x from [-1, 1] linearly to U in [0, 1]; x = 0.9 gives 0.95. uvY does the same
        // for y.
        return 0.5f + x * 0.5f;
    }

    private float uvY(float y) {
        return 0.5f + y * 0.5f;
    }

    /**
     * The cross has two rectangles 1.8 long and 0.024 wide, one along x and one along y, meeting
     * at the centre.
     */
    private void renderShardCross(PoseStack poseStack, VertexConsumer vc, int packedLight, float r, float g, float b, float a) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        // Two thin rectangles crossed into a shard-like glint.
        quad(vc, mat, normalMat,
                new Vector3f(-0.9f, 0.012f, 0f), new Vector3f(0.9f, 0.012f, 0f), new Vector3f(0.9f, -0.012f, 0f), new Vector3f(-0.9f, -0.012f, 0f),
                packedLight, r, g, b, a);
        quad(vc, mat, normalMat,
                new Vector3f(-0.012f, 0.9f, 0f), new Vector3f(0.012f, 0.9f, 0f), new Vector3f(0.012f, -0.9f, 0f), new Vector3f(-0.012f, -0.9f, 0f),
                packedLight, r, g, b, a);
    }

    private void quad(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat, Vector3f p1, Vector3f p2, Vector3f p3, Vector3f p4, int packedLight, float r, float g, float b, float a) {
        // Writes p1 to p4 with a +Z normal, then p4 back to p1 with -Z, which is 8 vertices per
        // call.
        Vector3f n = new Vector3f(0f, 0f, 1f);
        vertex(vc, mat, normalMat, p1.x, p1.y, p1.z, uvX(p1.x), uvY(p1.y), packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, p2.x, p2.y, p2.z, uvX(p2.x), uvY(p2.y), packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, p3.x, p3.y, p3.z, uvX(p3.x), uvY(p3.y), packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, p4.x, p4.y, p4.z, uvX(p4.x), uvY(p4.y), packedLight, r, g, b, a, n);
        Vector3f back = new Vector3f(0f, 0f, -1f);
        vertex(vc, mat, normalMat, p4.x, p4.y, p4.z, uvX(p4.x), uvY(p4.y), packedLight, r, g, b, a, back);
        vertex(vc, mat, normalMat, p3.x, p3.y, p3.z, uvX(p3.x), uvY(p3.y), packedLight, r, g, b, a, back);
        vertex(vc, mat, normalMat, p2.x, p2.y, p2.z, uvX(p2.x), uvY(p2.y), packedLight, r, g, b, a, back);
        vertex(vc, mat, normalMat, p1.x, p1.y, p1.z, uvX(p1.x), uvY(p1.y), packedLight, r, g, b, a, back);
    }

    private void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat, float x, float y, float z, float u, float v, int packedLight, float r, float g, float b, float a, Vector3f n) {
        // Here the caller passes the normal in, because every point lies in the z = 0 plane and
        // its position gives no direction.
        vc.m_252986_(mat, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMat, n.x(), n.y(), n.z())
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PhaseStarEntity entity) {
        // Returns the core texture for every entity, whatever its state.
        return CORE_TEX;
    }
}
