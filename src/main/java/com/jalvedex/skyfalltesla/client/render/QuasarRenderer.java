/*
 * Draws the quasar entity as nineteen textured UV spheres built fresh each frame: three nested
 * core spheres, six nodes on two tilted orbits, and one node above and one below the core. Each
 * node is paired with a faint aura sphere. Every angle, spin and the shared pulse scale derive
 * from one time value t, so all parts stay in step within a frame. renderOrbitNodeContinuous
 * places one node pair, renderUvSphere tessellates a unit sphere at the mesh density read from the
 * config, and vertex writes each corner. After all spheres are written, m_109912_ is called for
 * both render types when the source is a MultiBufferSource.BufferSource.
 */
package com.jalvedex.skyfalltesla.client.render;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.entity.QuasarEntity;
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

public final class QuasarRenderer extends EntityRenderer<QuasarEntity> {
    private static final ResourceLocation CORE_TEX =
            new ResourceLocation("skyfalltesla", "textures/entity/quasar_core.png");
    /**
     * Body and aura spheres use these two render types, both built from the same texture. The aura
     * type is only ever paired with low alpha below: 0.10 for the shell and 0.08 for the node
     * auras.
     */
    private static final RenderType CORE_BODY_RT = RenderType.m_110446_(CORE_TEX);
    private static final RenderType CORE_AURA_RT = RenderType.m_110473_(CORE_TEX);

    /**
     * Gives the latitude rows per sphere from quasarRenderQuality, read again on every call. 0
     * gives 8, 1 gives 12, and any other value, negatives included, gives 18.
     */
    private static int latSteps() {
        return switch (SkyfallTeslaConfig.SERVER.quasarRenderQuality.get()) {
            case 0 -> 8;
            case 1 -> 12;
            default -> 18;
        };
    }

    /**
     * Gives longitude columns, always twice the row count for the same setting. Each cell emits
     * eight vertices, so one sphere costs 8×16×8 = 1024 vertices at setting 0 and 18×36×8 = 5184
     * at the top setting, times nineteen spheres per entity.
     */
    private static int lonSteps() {
        return switch (SkyfallTeslaConfig.SERVER.quasarRenderQuality.get()) {
            case 0 -> 16;
            case 1 -> 24;
            default -> 36;
        };
    }

    public QuasarRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F; // no shadow
    }

    @Override
    public void m_7392_(QuasarEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        // t adds partialTick to the entity's f_19797_ value, so the motion moves between ticks
        // rather than jumping at each one.
        float t = entity.f_19797_ + partialTick;
        float spinMain = t * 2.4F;
        float spinInner = -t * 3.9F;
        // pulse multiplies every sphere's size but never the orbit radii or the polar offsets, so
        // the spheres swell in place without drifting.
        float pulse = 1.0F + Mth.m_14031_(t * 0.1F) * 0.035F;
        // Each sphere asks for its buffer just before it is written: the source shares one buffer,
        // drawn with the render type asked for last.

        // Primary body.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinMain));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(12.0F));
        poseStack.m_85841_(4.9F * pulse, 4.9F * pulse, 4.9F * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_BODY_RT), packedLight, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();

        // Secondary interior body, counter-rotating.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinInner));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(18.0F));
        // A radius of 3.0 is below the primary's 4.9, so at the same pulse this sphere lies wholly
        // inside the primary body.
        poseStack.m_85841_(3.0F * pulse, 3.0F * pulse, 3.0F * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_BODY_RT), packedLight, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();

        // Outer shell, rendered as a faint aura layer.
        poseStack.m_85836_();
        // The shell turns at 0.35 of spinMain with no tilt, and at radius 5.9 it sits 1.0 unit
        // outside the primary body before pulse.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinMain * 0.35F));
        poseStack.m_85841_(5.9F * pulse, 5.9F * pulse, 5.9F * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_AURA_RT), packedLight, 1.0F, 1.0F, 1.0F, 0.10F);
        poseStack.m_85849_();

        // Nodes orbiting the core.
        renderOrbitNodeContinuous(poseStack, bufferSource, packedLight, pulse,
                t, 6.4F, 0.03F, 0.0F, 28.0F, 14.0F, 0.00F, 1.65F, 2.15F);
        // These four outer nodes share radius 6.4, speed 0.03 and tilts. Their phases step by a
        // quarter turn (0, π/2, π, 3π/2) and their self-rotation bases step by 90, so they stay
        // evenly spaced and differently turned. One lap takes 2π/0.03 ≈ 209.4 units of t.
        renderOrbitNodeContinuous(poseStack, bufferSource, packedLight, pulse,
                t, 6.4F, 0.03F, 1.5707964F, 28.0F, 14.0F, 90.0F, 1.55F, 2.00F);
        renderOrbitNodeContinuous(poseStack, bufferSource, packedLight, pulse,
                t, 6.4F, 0.03F, 3.1415927F, 28.0F, 14.0F, 180.0F, 1.65F, 2.15F);
        renderOrbitNodeContinuous(poseStack, bufferSource, packedLight, pulse,
                t, 6.4F, 0.03F, 4.712389F, 28.0F, 14.0F, 270.0F, 1.55F, 2.00F);

        // Counter-rotating inner orbit on a different tilt.
        renderOrbitNodeContinuous(poseStack, bufferSource, packedLight, pulse,
                t, 4.9F, -0.043F, 0.7853982F, -34.0F, -20.0F, 35.0F, 1.05F, 1.45F);
        // The inner pair runs the other way at speed −0.043, so one lap takes about 146.1 units of
        // t. The two nodes are half a turn apart (phases π/4 and 5π/4), and their orbit radius
        // equals the primary body's 4.9.
        renderOrbitNodeContinuous(poseStack, bufferSource, packedLight, pulse,
                t, 4.9F, -0.043F, 3.9269907F, -34.0F, -20.0F, 215.0F, 1.05F, 1.45F);

        // Top polar node.
        poseStack.m_85836_();
        // The offset bobs around 5.3. The aura block below repeats the same expression so body and
        // aura share a centre, and the bottom node negates both terms to mirror it.
        poseStack.m_85837_(0.0, 5.3 + Mth.m_14031_(t * 0.08F) * 0.18F, 0.0);
        // The top node spins at +1.4×spinMain and the bottom at −1.4×, so the poles turn opposite
        // ways.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinMain * 1.4F));
        poseStack.m_85841_(1.35F * pulse, 1.35F * pulse, 1.35F * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_BODY_RT), packedLight, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 5.3 + Mth.m_14031_(t * 0.08F) * 0.18F, 0.0);
        poseStack.m_85841_(1.85F * pulse, 1.85F * pulse, 1.85F * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_AURA_RT), packedLight, 1.0F, 1.0F, 1.0F, 0.08F);
        poseStack.m_85849_();

        // Bottom polar node mirrors the top one.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, -5.3 - Mth.m_14031_(t * 0.08F) * 0.18F, 0.0);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-spinMain * 1.4F));
        poseStack.m_85841_(1.35F * pulse, 1.35F * pulse, 1.35F * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_BODY_RT), packedLight, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_85837_(0.0, -5.3 - Mth.m_14031_(t * 0.08F) * 0.18F, 0.0);
        poseStack.m_85841_(1.85F * pulse, 1.85F * pulse, 1.85F * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_AURA_RT), packedLight, 1.0F, 1.0F, 1.0F, 0.08F);
        poseStack.m_85849_();

        // Any other kind of source skips this step; here m_109912_ runs for both types only after
        // all nineteen spheres have been written.
        if (bufferSource instanceof MultiBufferSource.BufferSource bs) {
            bs.m_109912_(CORE_BODY_RT);
            bs.m_109912_(CORE_AURA_RT);
        }

        // Matches the m_85836_ call at the top, so super.m_7392_ gets the pose stack at the depth
        // the caller passed it.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderOrbitNodeContinuous(PoseStack poseStack, MultiBufferSource bufferSource,
                                           int packedLight, float pulse, float t,
                                           float radius, float angularSpeed, float phase,
                                           float tiltXDeg, float tiltZDeg, float selfRotBaseDeg,
                                           float bodyScale, float auraScale) {
        // The angle is in the same units as phase, which callers pass as multiples of π. For
        // example, t = 100 with speed 0.03 and phase π/2 gives angle 4.5708.
        float angle = t * angularSpeed + phase;
        float x = Mth.m_14089_(angle) * radius;
        float z = Mth.m_14031_(angle) * radius;
        // The vertical offset uses its own faster argument (1.7×angle plus phase), scaled by 0.22,
        // so a node rises and falls off-beat with its place on the orbit.
        float y = Mth.m_14031_(angle * 1.7F + phase) * 0.22F;

        // Solid orbit node.
        poseStack.m_85836_();
        // The tilts come before the offset, so they turn the whole orbit plane, and the three
        // rotations after the offset turn the node about its own centre.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(tiltXDeg));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(tiltZDeg));
        poseStack.m_252880_(x, y, z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(selfRotBaseDeg + t * 1.9F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_((selfRotBaseDeg * 0.65F) - t * 2.7F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(selfRotBaseDeg * 0.35F + t * 1.4F));
        poseStack.m_85841_(bodyScale * pulse, bodyScale * pulse, bodyScale * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_BODY_RT), packedLight, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();

        // Aura for each orbit node.
        poseStack.m_85836_();
        // This block repeats the tilts and offset exactly so the aura shares the body's centre,
        // but it leaves out the self-rotation.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(tiltXDeg));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(tiltZDeg));
        poseStack.m_252880_(x, y, z);
        poseStack.m_85841_(auraScale * pulse, auraScale * pulse, auraScale * pulse);
        renderUvSphere(poseStack, bufferSource.m_6299_(CORE_AURA_RT), packedLight, 1.0F, 1.0F, 1.0F, 0.08F);
        poseStack.m_85849_();
    }

    private void renderUvSphere(PoseStack poseStack, VertexConsumer vc, int packedLight,
                                float r, float g, float b, float a) {
        // Builds a unit sphere around the origin, and the caller's pose supplies its scale and
        // placement. Because latSteps and lonSteps are read here, a config change shows from the
        // next sphere drawn.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        int latSteps = latSteps();
        int lonSteps = lonSteps();

        for (int lat = 0; lat < latSteps; lat++) {
            float v0 = (float) lat / (float) latSteps;
            float v1 = (float) (lat + 1) / (float) latSteps;

            // theta runs from −π/2 at row 0 to π/2 after the last row. With 8 rows, row 0 spans
            // −1.5708 to −1.1781.
            float theta0 = (v0 * 3.1415927F) - 1.5707964F;
            float theta1 = (v1 * 3.1415927F) - 1.5707964F;
            float y0 = Mth.m_14031_(theta0);
            float y1 = Mth.m_14031_(theta1);
            float ring0 = Mth.m_14089_(theta0);
            float ring1 = Mth.m_14089_(theta1);

            for (int lon = 0; lon < lonSteps; lon++) {
                // u reaches exactly 1 in the last column, giving phi1 = 2π. The seam therefore
                // gets vertices with u = 1 beside those with u = 0, so the texture wraps once
                // around.
                float u0 = (float) lon / (float) lonSteps;
                float u1 = (float) (lon + 1) / (float) lonSteps;
                float phi0 = u0 * 6.2831855F;
                float phi1 = u1 * 6.2831855F;

                // Corner names give the row edge first (0 = theta0, 1 = theta1) and the column
                // edge second (0 = phi0, 1 = phi1). The ring value scales the column direction to
                // that latitude's ring.
                float x00 = ring0 * Mth.m_14089_(phi0);
                float z00 = ring0 * Mth.m_14031_(phi0);
                float x01 = ring0 * Mth.m_14089_(phi1);
                float z01 = ring0 * Mth.m_14031_(phi1);
                float x10 = ring1 * Mth.m_14089_(phi0);
                float z10 = ring1 * Mth.m_14031_(phi0);
                float x11 = ring1 * Mth.m_14089_(phi1);
                float z11 = ring1 * Mth.m_14031_(phi1);

                // v is flipped, so row 0 takes v = 1 and the last row's upper edge takes v = 0.
                vertex(vc, mat, normalMat, x00, y0, z00, u0, 1.0F - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x01, y0, z01, u1, 1.0F - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x11, y1, z11, u1, 1.0F - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x10, y1, z10, u0, 1.0F - v1, packedLight, r, g, b, a);

                // Same quad with reversed winding so it is visible from both sides.
                vertex(vc, mat, normalMat, x10, y1, z10, u0, 1.0F - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x11, y1, z11, u1, 1.0F - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x01, y0, z01, u1, 1.0F - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x00, y0, z00, u0, 1.0F - v0, packedLight, r, g, b, a);
            }
        }
    }

    private void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat,
                        float x, float y, float z, float u, float v, int packedLight,
                        float r, float g, float b, float a) {
        // The normal is the local position normalised, which points away from the centre because
        // every sphere point is generated around the origin. normalMat then turns it with the
        // pose.
        Vector3f n = new Vector3f(x, y, z).normalize();
        vc.m_252986_(mat, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMat, n.x(), n.y(), n.z())
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(QuasarEntity entity) {
        // This is the same texture both render types were built from.
        return CORE_TEX;
    }
}
