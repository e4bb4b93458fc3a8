// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: a plain stand-in written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    /** The renderer made for each registered entity type, in registration order. */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    /** Camera rotation handed to billboarding renderers; identity unless the host turns it. */
    public final Quaternionf camera = new Quaternionf();

    public Quaternionf m_253208_() { return camera; }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new EntityRendererProvider.Context(this)));
    }

    /** Renders the entity with its type's renderer at x, y, z relative to the camera; false when its type has none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean render(Entity entity, double x, double y, double z, float yaw, float partialTick,
                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer renderer = renderers.get(entity.m_6095_());
        if (renderer == null) return false;
        net.minecraft.client.Minecraft.resource(renderer.m_5478_(entity));
        PoseStack.Pose before = poseStack.m_85850_();
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
        if (poseStack.m_85850_() != before) throw new IllegalStateException("pose stack left unbalanced by " + renderer);
        return true;
    }
}
