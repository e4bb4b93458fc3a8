/*
 * Draws the black hole entity as two nested textured spheres and two flat rings, all animated from
 * the entity's tick counter plus the partial tick. m_7392_ first sets up a shared spin, tilt and
 * wobble. It then draws each piece inside its own paired m_85836_/m_85849_ block, so that piece's
 * scale or extra rotation does not carry into the next. renderUvSphere and renderDisc take
 * matrices from the current pose and emit vertices through vertex and vertexFlat. Every face is
 * written twice, once in each winding.
 */
package com.jalvedex.skyfalltesla.client.render;

import com.jalvedex.skyfalltesla.entity.BlackHoleEntity;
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

public final class BlackHoleRenderer extends EntityRenderer<BlackHoleEntity> {
    private static final ResourceLocation CORE_TEX = new ResourceLocation("skyfalltesla", "textures/block/black_hole_core.png");
    private static final ResourceLocation RING_TEX = new ResourceLocation("skyfalltesla", "textures/block/black_hole_ring.png");

    /**
     * The sphere grid has 18 latitude bands by 36 longitude slices, with 8 vertices per cell, so
     * each sphere writes 18 × 36 × 8 = 5184 vertices; raising either count multiplies that.
     */
    private static final int LAT_STEPS = 18;
    private static final int LON_STEPS = 36;

    public BlackHoleRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(BlackHoleEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        // Adding partialTick to the tick counter keeps motion continuous between ticks; spinY
        // wraps at 360, so at t = 50.5 it is 404 % 360 = 44 degrees.
        float t = entity.f_19797_ + partialTick;
        float spinY = (t * 8.0f) % 360f;
        float tiltX = 18f;
        float wobbleZ = Mth.m_14031_(t * 0.07f) * 5.0f;
        float pulse = 1f + Mth.m_14031_(t * 0.18f) * 0.04f;

        // The spin about Y goes on first, then the fixed 18 degree tilt and the wobble; every
        // later piece, rings included, inherits this combined orientation.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinY));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(tiltX));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(wobbleZ));

        VertexConsumer coreVc = bufferSource.m_6299_(RenderType.m_110473_(CORE_TEX));

        // Outer event horizon atmosphere.
        poseStack.m_85836_();
        // The unit sphere from renderUvSphere gets radius 2.85 times pulse; where m_14031_ yields
        // 0.5, pulse is 1.02 and the radius is 2.907.
        poseStack.m_85841_(2.85f * pulse, 2.85f * pulse, 2.85f * pulse);
        renderUvSphere(poseStack, coreVc, packedLight, 1f, 1f, 1f, 0.96f);
        poseStack.m_85849_();

        // Dark core.
        poseStack.m_85836_();
        // The inner sphere uses the same coreVc as the outer one, at radius 1.95 times pulse and a
        // lower alpha of 0.68.
        poseStack.m_85841_(1.95f * pulse, 1.95f * pulse, 1.95f * pulse);
        renderUvSphere(poseStack, coreVc, packedLight, 1f, 1f, 1f, 0.68f);
        poseStack.m_85849_();

        // Main accretion disk. The ring buffer is asked for only now: the source shares one buffer,
        // drawn with the render type asked for last.
        VertexConsumer ringVc = bufferSource.m_6299_(RenderType.m_110473_(RING_TEX));
        poseStack.m_85836_();
        // This turns the disc at 12 degrees per tick about local Y, on top of the outer rotations;
        // because the disc lies in the local XZ plane, it turns within its own plane.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((t * 12.0f) % 360f));
        renderDisc(ringVc, poseStack, 2.15f, 3.85f, 96, packedLight, 1f, 1f, 1f, 0.95f);
        poseStack.m_85849_();

        // Secondary counter-rotating disk.
        poseStack.m_85836_();
        // Java's % keeps the sign of -t * 16, so the angle lies in (-360, 0]; at t = 30 it is -480
        // % 360 = -120. Radii 2.45 to 4.25 reach past the main disc.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((-t * 16.0f) % 360f));
        renderDisc(ringVc, poseStack, 2.45f, 4.25f, 96, packedLight, 1f, 1f, 1f, 0.45f);
        poseStack.m_85849_();

        // This closes the block opened at the start, so super.m_7392_ gets the pose as it was
        // passed in.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderUvSphere(PoseStack poseStack, VertexConsumer vc, int packedLight, float r, float g, float b, float a) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        for (int lat = 0; lat < LAT_STEPS; lat++) {
            float v0 = lat / (float) LAT_STEPS;
            float v1 = (lat + 1) / (float) LAT_STEPS;
            // v runs from 0 to 1 over the bands and theta from -π/2 to π/2; for example, lat 9
            // gives v0 = 0.5 and theta0 = 0, the equator.
            float theta0 = (v0 * (float) Math.PI) - ((float) Math.PI * 0.5f);
            float theta1 = (v1 * (float) Math.PI) - ((float) Math.PI * 0.5f);

            float y0 = Mth.m_14031_(theta0);
            float y1 = Mth.m_14031_(theta1);
            // ring0 and ring1 are the radii of the two latitude circles. Together with y0 and y1
            // they put every point on a unit sphere centred on the origin, which vertex relies on
            // for its normal.
            float ring0 = Mth.m_14089_(theta0);
            float ring1 = Mth.m_14089_(theta1);

            for (int lon = 0; lon < LON_STEPS; lon++) {
                float u0 = lon / (float) LON_STEPS;
                float u1 = (lon + 1) / (float) LON_STEPS;
                float phi0 = u0 * (float) (Math.PI * 2.0);
                float phi1 = u1 * (float) (Math.PI * 2.0);

                float x00 = ring0 * Mth.m_14089_(phi0);
                float z00 = ring0 * Mth.m_14031_(phi0);
                float x01 = ring0 * Mth.m_14089_(phi1);
                float z01 = ring0 * Mth.m_14031_(phi1);

                float x10 = ring1 * Mth.m_14089_(phi0);
                float z10 = ring1 * Mth.m_14031_(phi0);
                float x11 = ring1 * Mth.m_14089_(phi1);
                float z11 = ring1 * Mth.m_14031_(phi1);

                // The cell is written as a quad, then again in reverse order so the surface also
                // shows from the other side; V is stored as 1 - v, so band 0 gets V = 1.
                vertex(vc, mat, normalMat, x00, y0, z00, u0, 1f - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x01, y0, z01, u1, 1f - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x11, y1, z11, u1, 1f - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x10, y1, z10, u0, 1f - v1, packedLight, r, g, b, a);

                vertex(vc, mat, normalMat, x10, y1, z10, u0, 1f - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x11, y1, z11, u1, 1f - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x01, y0, z01, u1, 1f - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x00, y0, z00, u0, 1f - v0, packedLight, r, g, b, a);
            }
        }
    }

    private void renderDisc(VertexConsumer vc, PoseStack poseStack, float innerRadius, float outerRadius, int steps, int packedLight, float r, float g, float b, float a) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        // Each segment is a quad between the inner and outer radius from ang0 to ang1; with 96
        // steps, each spans 3.75 degrees.
        for (int i = 0; i < steps; i++) {
            float u0 = i / (float) steps;
            float u1 = (i + 1) / (float) steps;
            float ang0 = u0 * (float) (Math.PI * 2.0);
            float ang1 = u1 * (float) (Math.PI * 2.0);

            float cos0 = Mth.m_14089_(ang0);
            float sin0 = Mth.m_14031_(ang0);
            float cos1 = Mth.m_14089_(ang1);
            float sin1 = Mth.m_14031_(ang1);

            float x0i = cos0 * innerRadius;
            float z0i = sin0 * innerRadius;
            float x0o = cos0 * outerRadius;
            float z0o = sin0 * outerRadius;

            float x1i = cos1 * innerRadius;
            float z1i = sin1 * innerRadius;
            float x1o = cos1 * outerRadius;
            float z1o = sin1 * outerRadius;

            // U goes from 0 to 1 across every segment, so the ring texture repeats once per
            // segment, 96 times around; V is 0 at the inner edge and 1 at the outer edge. The
            // reversed second quad makes the disc visible from below.
            vertexFlat(vc, mat, normalMat, x0i, 0f, z0i, 0f, 0f, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x0o, 0f, z0o, 0f, 1f, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x1o, 0f, z1o, 1f, 1f, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x1i, 0f, z1i, 1f, 0f, packedLight, r, g, b, a);

            vertexFlat(vc, mat, normalMat, x1i, 0f, z1i, 1f, 0f, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x1o, 0f, z1o, 1f, 1f, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x0o, 0f, z0o, 0f, 1f, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x0i, 0f, z0i, 0f, 0f, packedLight, r, g, b, a);
        }
    }

    private void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat, float x, float y, float z, float u, float v, int packedLight, float r, float g, float b, float a) {
        // Every sphere point lies on the unit sphere around the origin, so its normalised position
        // is the outward normal; the size comes from the pose scale, which normalMat carries.
        Vector3f n = new Vector3f(x, y, z).normalize();
        vc.m_252986_(mat, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMat, n.x(), n.y(), n.z())
                .m_5752_();
    }

    private void vertexFlat(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat, float x, float y, float z, float u, float v, int packedLight, float r, float g, float b, float a) {
        vc.m_252986_(mat, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMat, 0f, 1f, 0f)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BlackHoleEntity entity) {
        // Returns the core texture for every entity, whatever its state.
        return CORE_TEX;
    }
}
