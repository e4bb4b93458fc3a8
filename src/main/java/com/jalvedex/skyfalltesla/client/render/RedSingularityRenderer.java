/*
 * Draws the red singularity entity from flat geometry: three nested octahedra stretched along Y
 * and two crosses of thin blades, all animated from one time value t. Every shape goes into the
 * single vertex consumer fetched once per render for one render type, so all layers share its
 * texture. renderOctahedron and renderShardCross read the current pose and hand triangles and
 * quads to tri and quad. Those write both sides of each face through vertex, with one normal
 * computed per face.
 */
package com.jalvedex.skyfalltesla.client.render;

import com.jalvedex.skyfalltesla.entity.RedSingularityEntity;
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

public final class RedSingularityRenderer extends EntityRenderer<RedSingularityEntity> {
    /**
     * Also returned by m_5478_; m_7392_ builds its render type from this texture on every call.
     */
    private static final ResourceLocation CORE_TEX =
            new ResourceLocation("skyfalltesla", "textures/block/red_singularity_core.png");

    public RedSingularityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F; // no shadow
    }

    @Override
    public void m_7392_(RedSingularityEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        float t = entity.f_19797_ + partialTick;
        // spinY is not wrapped, as the layers below turn at multiples of it.
        float spinY = t * 5.5F;
        // tiltX swings around 12 and wobbleZ around 0, on slower arguments than pulse (0.05 and
        // 0.08 against 0.16 times t), so tilt, wobble and pulse drift out of phase.
        float tiltX = 12.0F + Mth.m_14031_(t * 0.05F) * 2.0F;
        float wobbleZ = Mth.m_14031_(t * 0.08F) * 3.0F;
        float pulse = 1.0F + Mth.m_14031_(t * 0.16F) * 0.03F;

        // The consumer is fetched once, and every layer below writes into it.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110473_(CORE_TEX));

        // Faint outer octahedron.
        poseStack.m_85836_();
        // The outer layer spins slowest and in the opposite direction, at −0.45×spinY, with a
        // fixed tilt of 6. Its Y reach of 0.84 exceeds its 0.64 X/Z reach, and alpha 0.18 keeps it
        // faint.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-spinY * 0.45F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(6.0F));
        poseStack.m_85841_(0.64F * pulse, 0.84F * pulse, 0.64F * pulse);
        renderOctahedron(poseStack, vc, packedLight, 1.0F, 1.0F, 1.0F, 0.18F);
        poseStack.m_85849_();

        // Main core octahedron.
        poseStack.m_85836_();
        // Only the main core takes the time-varying tiltX and wobbleZ. Its 0.48/0.64 sizes lie
        // inside the outer layer's 0.64/0.84 on every axis.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinY));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(tiltX));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(wobbleZ));
        poseStack.m_85841_(0.48F * pulse, 0.64F * pulse, 0.48F * pulse);
        renderOctahedron(poseStack, vc, packedLight, 1.0F, 1.0F, 1.0F, 0.94F);
        poseStack.m_85849_();

        // Small inner octahedron, counter-rotating.
        poseStack.m_85836_();
        // The inner layer turns against the core at 1.35×spinY and is about half the core's size
        // (0.24/0.34 against 0.48/0.64).
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-spinY * 1.35F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-8.0F));
        poseStack.m_85841_(0.24F * pulse, 0.34F * pulse, 0.24F * pulse);
        renderOctahedron(poseStack, vc, packedLight, 1.0F, 1.0F, 1.0F, 0.76F);
        poseStack.m_85849_();

        // Two spinning shard crosses around the core.
        poseStack.m_85836_();
        // The shard crosses take no pulse. Y stays at 1 while X and Z shrink, so the blade reach
        // here is 0.85 × 0.82 ≈ 0.70.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinY * 1.8F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(5.0F));
        poseStack.m_85841_(0.82F, 1.0F, 0.82F);
        renderShardCross(poseStack, vc, packedLight, 1.0F, 1.0F, 1.0F, 0.22F);
        poseStack.m_85849_();

        poseStack.m_85836_();
        // The second cross spins the other way at 1.15×spinY. With scale 0.7 its blades reach
        // about 0.595, so they pass the first cross at changing angles.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-spinY * 1.15F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-7.0F));
        poseStack.m_85841_(0.7F, 1.0F, 0.7F);
        renderShardCross(poseStack, vc, packedLight, 1.0F, 1.0F, 1.0F, 0.16F);
        poseStack.m_85849_();

        // Matches the opening m_85836_ call before super.m_7392_ runs.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderOctahedron(PoseStack poseStack, VertexConsumer vc, int packedLight,
                                  float r, float g, float b, float a) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        // Six unit points lie on the axes. Each face joins top or bottom with two neighbouring
        // equator points, and the caller's scale stretches the result.
        Vector3f top = new Vector3f(0.0F, 1.0F, 0.0F);
        Vector3f bottom = new Vector3f(0.0F, -1.0F, 0.0F);
        Vector3f east = new Vector3f(1.0F, 0.0F, 0.0F);
        Vector3f west = new Vector3f(-1.0F, 0.0F, 0.0F);
        Vector3f south = new Vector3f(0.0F, 0.0F, 1.0F);
        Vector3f north = new Vector3f(0.0F, 0.0F, -1.0F);

        tri(vc, mat, normalMat, top, east, south, packedLight, r, g, b, a);
        tri(vc, mat, normalMat, top, south, west, packedLight, r, g, b, a);
        tri(vc, mat, normalMat, top, west, north, packedLight, r, g, b, a);
        tri(vc, mat, normalMat, top, north, east, packedLight, r, g, b, a);

        // Bottom faces list their equator points in the opposite order to the top faces, which
        // keeps the first-pass normal on the same side relative to the centre. For (top, east,
        // south) the cross product is (−1, −1, −1), and for (bottom, south, east) it is (−1, 1,
        // −1), both pointing toward the centre.
        tri(vc, mat, normalMat, bottom, south, east, packedLight, r, g, b, a);
        tri(vc, mat, normalMat, bottom, west, south, packedLight, r, g, b, a);
        tri(vc, mat, normalMat, bottom, north, west, packedLight, r, g, b, a);
        tri(vc, mat, normalMat, bottom, east, north, packedLight, r, g, b, a);
    }

    private void renderShardCross(PoseStack poseStack, VertexConsumer vc, int packedLight,
                                  float r, float g, float b, float a) {
        // In the X blade the long edges sit at (y 0.02, z −0.05) and (y −0.02, z 0.05), so the
        // strip is about 0.108 wide and slanted, and quad gives it the normal ≈ (0, −0.93, −0.37).
        // The Z blade instead keeps a 0.1 width in X and drops from y 0.02 to −0.02 along its
        // length.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        // Blade along X.
        quad(vc, mat, normalMat,
                new Vector3f(-0.85F, 0.02F, -0.05F),
                new Vector3f(0.85F, 0.02F, -0.05F),
                new Vector3f(0.85F, -0.02F, 0.05F),
                new Vector3f(-0.85F, -0.02F, 0.05F),
                packedLight, r, g, b, a);

        // Blade along Z.
        quad(vc, mat, normalMat,
                new Vector3f(-0.05F, 0.02F, -0.85F),
                new Vector3f(0.05F, 0.02F, -0.85F),
                new Vector3f(0.05F, -0.02F, 0.85F),
                new Vector3f(-0.05F, -0.02F, 0.85F),
                packedLight, r, g, b, a);
    }

    /**
     * Writes the face, then the same points in reverse order with the negated normal so it shows
     * from both sides. The render type draws quads, so each side repeats its last corner. Every
     * face samples the same texture triangle, apex at (0.5, 0).
     */
    private void tri(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat,
                     Vector3f aPos, Vector3f bPos, Vector3f cPos, int packedLight,
                     float r, float g, float b, float a) {
        // The normal is the cross product of edges a→b and a→c, so swapping b and c flips it.
        Vector3f ab = new Vector3f(bPos).sub(aPos);
        Vector3f ac = new Vector3f(cPos).sub(aPos);
        Vector3f n = ab.cross(ac).normalize();

        vertex(vc, mat, normalMat, aPos.x, aPos.y, aPos.z, 0.5F, 0.0F, packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, bPos.x, bPos.y, bPos.z, 1.0F, 1.0F, packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, cPos.x, cPos.y, cPos.z, 0.0F, 1.0F, packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, cPos.x, cPos.y, cPos.z, 0.0F, 1.0F, packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, cPos.x, cPos.y, cPos.z, 0.0F, 1.0F, packedLight, r, g, b, a, new Vector3f(n).mul(-1.0F));
        vertex(vc, mat, normalMat, bPos.x, bPos.y, bPos.z, 1.0F, 1.0F, packedLight, r, g, b, a, new Vector3f(n).mul(-1.0F));
        vertex(vc, mat, normalMat, aPos.x, aPos.y, aPos.z, 0.5F, 0.0F, packedLight, r, g, b, a, new Vector3f(n).mul(-1.0F));
        vertex(vc, mat, normalMat, aPos.x, aPos.y, aPos.z, 0.5F, 0.0F, packedLight, r, g, b, a, new Vector3f(n).mul(-1.0F));
    }

    private void quad(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat,
                      Vector3f p1, Vector3f p2, Vector3f p3, Vector3f p4,
                      int packedLight, float r, float g, float b, float a) {
        // p4 takes no part in the normal. In both shard blades p4 lies in the plane of the other
        // three, which checks out as a zero dot product for each.
        Vector3f ab = new Vector3f(p2).sub(p1);
        Vector3f ac = new Vector3f(p3).sub(p1);
        Vector3f n = ab.cross(ac).normalize();

        vertex(vc, mat, normalMat, p1.x, p1.y, p1.z, 0.0F, 0.0F, packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, p2.x, p2.y, p2.z, 1.0F, 0.0F, packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, p3.x, p3.y, p3.z, 1.0F, 1.0F, packedLight, r, g, b, a, n);
        vertex(vc, mat, normalMat, p4.x, p4.y, p4.z, 0.0F, 1.0F, packedLight, r, g, b, a, n);

        // Back face for double-sided accent.
        Vector3f nb = new Vector3f(n).mul(-1.0F);
        // The back face walks p4 to p1 but keeps each corner's UV, so the texture lands on the
        // same spots from both sides.
        vertex(vc, mat, normalMat, p4.x, p4.y, p4.z, 0.0F, 1.0F, packedLight, r, g, b, a, nb);
        vertex(vc, mat, normalMat, p3.x, p3.y, p3.z, 1.0F, 1.0F, packedLight, r, g, b, a, nb);
        vertex(vc, mat, normalMat, p2.x, p2.y, p2.z, 1.0F, 0.0F, packedLight, r, g, b, a, nb);
        vertex(vc, mat, normalMat, p1.x, p1.y, p1.z, 0.0F, 0.0F, packedLight, r, g, b, a, nb);
    }

    private void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat,
                        float x, float y, float z, float u, float v, int packedLight,
                        float r, float g, float b, float a, Vector3f n) {
        // Here the normal is passed in per face rather than derived from position. normalMat turns
        // the normal with the pose, and mat turns the position.
        vc.m_252986_(mat, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMat, n.x(), n.y(), n.z())
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(RedSingularityEntity entity) {
        // This is the same texture that m_7392_ builds its render type from.
        return CORE_TEX;
    }
}
