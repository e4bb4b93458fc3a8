/*
 * Draws a white hole on the client as two textured spheres turning in opposite directions, a faint
 * see-through shell around them, and two tilted flat rings spinning at different speeds. The
 * render method does all its work inside one outer pose push. It rotates or scales the pose for
 * each layer, then passes that layer's geometry through the sphere or disc builder, which write
 * quads through the two vertex helpers. Sphere mesh density comes from the server config quality
 * setting, which is read again for every sphere drawn. When the buffer source is a BufferSource,
 * the core batches are ended before the ring buffer is requested, and the ring batch is ended
 * before the outer pose is popped.
 */
package com.jalvedex.skyfalltesla.client.render;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.entity.WhiteHoleEntity;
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

public final class WhiteHoleRenderer extends EntityRenderer<WhiteHoleEntity>
{
    /**
     * Both textures sit under the mod id namespace; the core texture is also the one the entity
     * reports as its texture.
     */
    private static final ResourceLocation CORE_TEX =
            new ResourceLocation("skyfalltesla", "textures/entity/white_hole_core.png");
    private static final ResourceLocation RING_TEX =
            new ResourceLocation("skyfalltesla", "textures/entity/white_hole_ring.png");

    /**
     * Render types are built once per class load. The core body and the aura share the core
     * texture under two different render types, and the aura's type is reused for the rings with
     * their own texture.
     */
    private static final RenderType CORE_BODY_RT = RenderType.m_110446_(CORE_TEX);
    private static final RenderType CORE_AURA_RT = RenderType.m_110473_(CORE_TEX);
    private static final RenderType RING_RT = RenderType.m_110473_(RING_TEX);

    /**
     * Radii in blocks before the pulse is applied: the aura (5.22) sits just outside the main core
     * (4.55), and the inner core (2.75) lies wholly inside it.
     */
    private static final float MAIN_CORE_RADIUS = 4.55F;
    private static final float INNER_CORE_RADIUS = 2.75F;
    private static final float OUTER_AURA_RADIUS = 5.22F;

    /**
     * The rings overlap, since the second starts at 5.1, inside the main ring's outer edge of
     * 6.85. Both inner edges clear the core's largest pulsed radius of about 4.66 (4.55 times
     * 1.025).
     */
    private static final float MAIN_RING_INNER_RADIUS = 4.72F;
    private static final float MAIN_RING_OUTER_RADIUS = 6.85F;
    private static final float SECOND_RING_INNER_RADIUS = 5.1F;
    private static final float SECOND_RING_OUTER_RADIUS = 7.35F;

    /**
     * Latitude bands per sphere: quality 0 gives 8 and 1 gives 12, and any other value, negatives
     * included, falls to the top count of 18.
     */
    private static int latSteps()
    {
        return switch(SkyfallTeslaConfig.SERVER.whiteHoleRenderQuality.get())
        {
            case 0 -> 8;
            case 1 -> 12;
            default -> 18;
        };
    }

    /**
     * Longitude segments are always twice the latitude bands for the same setting. So quality 0
     * gives 8 by 16 = 128 quads per sphere side, and the top setting gives 18 by 36 = 648.
     */
    private static int lonSteps()
    {
        return switch(SkyfallTeslaConfig.SERVER.whiteHoleRenderQuality.get())
        {
            case 0 -> 16;
            case 1 -> 24;
            default -> 36;
        };
    }

    public WhiteHoleRenderer(EntityRendererProvider.Context ctx)
    {
        super(ctx);
        // No shadow
        this.f_114477_ = 0.0F;
    }

    /**
     * Per-frame entry point. Every push inside is matched by a pop, so the caller's stack comes
     * back unchanged, and the base render runs last with the caller's pose.
     */
    @Override
    public void m_7392_(final WhiteHoleEntity entity, final float entityYaw, final float partialTick,
                        final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight)
    {
        poseStack.m_85836_();

        // Ticks lived plus the frame fraction, so motion is smooth between ticks. It drives a spin
        // of 2.8 degrees per tick (t = 100 gives 280) and a pulse of 1 + 0.025 sin(0.1 t), which
        // swings from 0.975 to 1.025 over about 63 ticks.
        final float t = entity.f_19797_ + partialTick;

        // Main vortex spin (Y-axis), not wrapped, as the layers below turn at multiples of it
        final float spinY = t * 2.8F;

        // Subtle pulse
        final float pulse = 1.0F + Mth.m_14031_(t * 0.10F) * 0.025F;

        // Both core spheres write into this one buffer, so both must be drawn before another
        // render type is requested.
        final VertexConsumer coreBodyVc = bufferSource.m_6299_(CORE_BODY_RT);

        // Main core sphere
        poseStack.m_85836_();
        // Each layer has its own push and pop, so its rotation and scale reach only that sphere;
        // the builder makes a unit sphere, so the scale is the radius.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinY));
        poseStack.m_85841_(MAIN_CORE_RADIUS * pulse, MAIN_CORE_RADIUS * pulse, MAIN_CORE_RADIUS * pulse);
        renderUvSphereDoubleSided(poseStack, coreBodyVc, packedLight,
                1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();

        // Inner core (counter rotating)
        poseStack.m_85836_();
        // Turns the other way at 1.15 times the main speed, e.g. -322 degrees at t = 100.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-spinY * 1.15F));
        poseStack.m_85841_(INNER_CORE_RADIUS * pulse, INNER_CORE_RADIUS * pulse, INNER_CORE_RADIUS * pulse);
        renderUvSphereDoubleSided(poseStack, coreBodyVc, packedLight,
                1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();

        // Faint transparent outer aura shell. Its buffer is asked for only after the body is written,
        // as the source shares one buffer, drawn with the render type asked for last.
        final VertexConsumer coreAuraVc = bufferSource.m_6299_(CORE_AURA_RT);
        poseStack.m_85836_();
        // The aura turns slowly against the main spin, at 0.35 times its speed, and is drawn
        // front-only at alpha 0.08.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-spinY * 0.35F));
        poseStack.m_85841_(OUTER_AURA_RADIUS * pulse, OUTER_AURA_RADIUS * pulse, OUTER_AURA_RADIUS * pulse);
        renderUvSphereFrontOnly(poseStack, coreAuraVc, packedLight,
                1.0F, 1.0F, 1.0F, 0.08F);
        poseStack.m_85849_();

        // Ending these batches here draws the core layers before the ring buffer is requested.
        // When the source is not a BufferSource, nothing is flushed and batching is left to the
        // caller.
        if(bufferSource instanceof MultiBufferSource.BufferSource coreBuffers)
        {
            coreBuffers.m_109912_(CORE_BODY_RT);
            coreBuffers.m_109912_(CORE_AURA_RT);
        }

        // Main ring
        final VertexConsumer ringVc = bufferSource.m_6299_(RING_RT);
        poseStack.m_85836_();
        // The main ring sits 0.18 below center and is tilted by 11 and then 3 degrees before its
        // own spin is applied, so it spins within the tilted plane.
        poseStack.m_252880_(0.0F, -0.18F, 0.0F);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(11.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(3.0F));
        // Spins 8 degrees per tick, wrapped to one turn; t = 50 gives 400 % 360 = 40 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((t * 8.0F) % 360.0F));
        // Each of the 112 segments emits two quads, one per face.
        renderDisc(ringVc, poseStack, MAIN_RING_INNER_RADIUS, MAIN_RING_OUTER_RADIUS, 112,
                packedLight, 1.0F, 1.0F, 1.0F, 0.36F);
        poseStack.m_85849_();

        // Secondary ring (different phase/axis)
        poseStack.m_85836_();
        // The second ring is raised 0.14 and tilted the opposite way from the main ring.
        poseStack.m_252880_(0.0F, 0.14F, 0.0F);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-8.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-4.0F));
        // Java's remainder keeps the sign, so this angle stays in (-360, 0]; t = 50 gives -550 %
        // 360 = -190 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((-t * 11.0F) % 360.0F));
        renderDisc(ringVc, poseStack, SECOND_RING_INNER_RADIUS, SECOND_RING_OUTER_RADIUS, 112,
                packedLight, 1.0F, 1.0F, 1.0F, 0.20F);
        poseStack.m_85849_();

        if(bufferSource instanceof MultiBufferSource.BufferSource ringBuffers)
        {
            ringBuffers.m_109912_(RING_RT);
        }

        // Pops the push made on entry, so the base render below sees the caller's pose.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Builds a unit sphere from latitude bands and longitude segments. Each quad is emitted twice
     * with opposite winding, so the surface has a copy facing each way.
     */
    private void renderUvSphereDoubleSided(PoseStack poseStack, VertexConsumer vc, int packedLight,
                                           float r, float g, float b, float a)
    {
        // The matrices are read once from the current pose, so the caller must apply rotation and
        // scale before calling.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        int latSteps = latSteps();
        int lonSteps = lonSteps();

        // Lat 0 is the south pole (theta = -pi/2, y = -1) and the last band ends at the north pole
        // (theta = pi/2, y = 1).
        for(int lat = 0; lat < latSteps; lat++)
        {
            float v0 = (float) lat / latSteps;
            float v1 = (float)(lat + 1) / latSteps;

            float theta0 = v0 * (float) Math.PI - (float)(Math.PI * 0.5);
            float theta1 = v1 * (float) Math.PI - (float)(Math.PI * 0.5);

            float y0 = Mth.m_14031_(theta0);
            float y1 = Mth.m_14031_(theta1);
            // Ring radius at this latitude. Near the poles it falls toward zero, so the top and
            // bottom bands narrow to thin wedges.
            float ring0 = Mth.m_14089_(theta0);
            float ring1 = Mth.m_14089_(theta1);

            for(int lon = 0; lon < lonSteps; lon++)
            {
                float u0 = (float) lon / lonSteps;
                float u1 = (float)(lon + 1) / lonSteps;

                // The last segment's phi1 is 2 pi, which meets the first segment's phi0 of 0 and
                // closes the seam.
                float phi0 = u0 * (float)(Math.PI * 2.0);
                float phi1 = u1 * (float)(Math.PI * 2.0);

                // In the corner names, the first digit is the latitude edge (0 lower, 1 upper) and
                // the second the longitude edge. Texture v is flipped as 1 - v so the image top
                // lands at the north pole.
                float x00 = ring0 * Mth.m_14089_(phi0);
                float z00 = ring0 * Mth.m_14031_(phi0);
                float x01 = ring0 * Mth.m_14089_(phi1);
                float z01 = ring0 * Mth.m_14031_(phi1);

                float x10 = ring1 * Mth.m_14089_(phi0);
                float z10 = ring1 * Mth.m_14031_(phi0);
                float x11 = ring1 * Mth.m_14089_(phi1);
                float z11 = ring1 * Mth.m_14031_(phi1);

                // Outside facing
                vertex(vc, mat, normalMat, x00, y0, z00, u0, 1.0F - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x01, y0, z01, u1, 1.0F - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x11, y1, z11, u1, 1.0F - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x10, y1, z10, u0, 1.0F - v1, packedLight, r, g, b, a);

                // Inside facing (winding reversed)
                vertex(vc, mat, normalMat, x10, y1, z10, u0, 1.0F - v1, packedLight, r, g, b, a);
                // The same four corners in reverse order; vertex still computes the outward
                // position-based normal for this copy.
                vertex(vc, mat, normalMat, x11, y1, z11, u1, 1.0F - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x01, y0, z01, u1, 1.0F - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x00, y0, z00, u0, 1.0F - v0, packedLight, r, g, b, a);
            }
        }
    }

    /**
     * Same mesh as the double-sided builder, but it emits only the outward winding, so each aura
     * quad is written once.
     */
    private void renderUvSphereFrontOnly(PoseStack poseStack, VertexConsumer vc, int packedLight,
                                         float r, float g, float b, float a)
    {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        int latSteps = latSteps();
        int lonSteps = lonSteps();

        // Sampling is the same as the double-sided sphere, so at a given quality the aura mesh
        // lines up with the cores.
        for(int lat = 0; lat < latSteps; lat++)
        {
            float v0 = (float) lat / latSteps;
            float v1 = (float)(lat + 1) / latSteps;

            float theta0 = v0 * (float) Math.PI - (float)(Math.PI * 0.5);
            float theta1 = v1 * (float) Math.PI - (float)(Math.PI * 0.5);

            float y0 = Mth.m_14031_(theta0);
            float y1 = Mth.m_14031_(theta1);

            float ring0 = Mth.m_14089_(theta0);
            float ring1 = Mth.m_14089_(theta1);

            for(int lon = 0; lon < lonSteps; lon++)
            {
                float u0 = (float) lon / lonSteps;
                float u1 = (float)(lon + 1) / lonSteps;

                float phi0 = u0 * (float)(Math.PI * 2.0);
                float phi1 = u1 * (float)(Math.PI * 2.0);

                float x00 = ring0 * Mth.m_14089_(phi0);
                float z00 = ring0 * Mth.m_14031_(phi0);
                float x01 = ring0 * Mth.m_14089_(phi1);
                float z01 = ring0 * Mth.m_14031_(phi1);

                float x10 = ring1 * Mth.m_14089_(phi0);
                float z10 = ring1 * Mth.m_14031_(phi0);
                float x11 = ring1 * Mth.m_14089_(phi1);
                float z11 = ring1 * Mth.m_14031_(phi1);

                vertex(vc, mat, normalMat, x00, y0, z00, u0, 1.0F - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x01, y0, z01, u1, 1.0F - v0, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x11, y1, z11, u1, 1.0F - v1, packedLight, r, g, b, a);
                vertex(vc, mat, normalMat, x10, y1, z10, u0, 1.0F - v1, packedLight, r, g, b, a);
            }
        }
    }

    /**
     * Builds a flat ring in the local XZ plane at y = 0, split into equal angle segments, each
     * with a top quad and a reversed-winding bottom quad.
     */
    private void renderDisc(VertexConsumer vc, PoseStack poseStack, float innerRadius, float outerRadius, int steps,
                            int packedLight, float r, float g, float b, float a)
    {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normalMat = pose.m_252943_();

        for(int i = 0; i < steps; i++)
        {
            // Each segment maps the full texture width (u 0 to 1), with v 0 on the inner edge and
            // 1 on the outer. So the texture repeats once per segment, 112 times around.
            float u0 = (float) i / steps;
            float u1 = (float)(i + 1) / steps;

            float ang0 = u0 * (float)(Math.PI * 2.0);
            float ang1 = u1 * (float)(Math.PI * 2.0);

            float cos0 = Mth.m_14089_(ang0);
            float sin0 = Mth.m_14031_(ang0);
            float cos1 = Mth.m_14089_(ang1);
            float sin1 = Mth.m_14031_(ang1);

            // Edge points for both segment angles; for the main ring, inner 4.72 and outer 6.85
            // make a band 2.13 wide.
            float x0i = cos0 * innerRadius;
            float z0i = sin0 * innerRadius;
            float x0o = cos0 * outerRadius;
            float z0o = sin0 * outerRadius;

            float x1i = cos1 * innerRadius;
            float z1i = sin1 * innerRadius;
            float x1o = cos1 * outerRadius;
            float z1o = sin1 * outerRadius;

            // Top face
            vertexFlat(vc, mat, normalMat, x0i, 0.0F, z0i, 0.0F, 0.0F, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x0o, 0.0F, z0o, 0.0F, 1.0F, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x1o, 0.0F, z1o, 1.0F, 1.0F, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x1i, 0.0F, z1i, 1.0F, 0.0F, packedLight, r, g, b, a);

            // Bottom face
            vertexFlat(vc, mat, normalMat, x1i, 0.0F, z1i, 1.0F, 0.0F, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x1o, 0.0F, z1o, 1.0F, 1.0F, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x0o, 0.0F, z0o, 0.0F, 1.0F, packedLight, r, g, b, a);
            vertexFlat(vc, mat, normalMat, x0i, 0.0F, z0i, 0.0F, 0.0F, packedLight, r, g, b, a);
        }
    }

    /**
     * The normal is the normalized position. That works because the spheres are built at unit
     * radius about the origin and scaled afterwards, and the normal matrix carries the normal
     * through the pose.
     */
    private void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat, float x, float y, float z, float u, float v,
                        int packedLight, float r, float g, float b, float a)
    {
        // A new vector is made for each vertex, and a top-quality double-sided sphere emits 648 by
        // 2 by 4 = 5184 vertices.
        Vector3f n = new Vector3f(x, y, z).normalize();
        vc.m_252986_(mat, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMat, n.x(), n.y(), n.z())
                .m_5752_();
    }

    /**
     * Same vertex layout as vertex, but with a fixed local normal of (0, 1, 0), matching the discs
     * that lie in the XZ plane.
     */
    private void vertexFlat(VertexConsumer vc, Matrix4f mat, Matrix3f normalMat, float x, float y, float z, float u, float v,
                            int packedLight, float r, float g, float b, float a)
    {
        vc.m_252986_(mat, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMat, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * Returns the core texture; the layers above draw through their prebuilt render types, each of
     * which names its own texture.
     */
    @Override
    public ResourceLocation m_5478_(final WhiteHoleEntity entity)
    {
        return CORE_TEX;
    }
}
