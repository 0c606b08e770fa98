package com.lorvotra.fabric;

import com.lorvotra.LorvoTraMod;
import com.lorvotra.client.ClientLunarHandler;
import com.lorvotra.client.LunarPermissions;
import com.lorvotra.config.LunarConfig;
import com.lorvotra.render.LunarColorRenderer;
import com.lorvotra.render.LunarEffectCompute;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_757;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Fabric client entrypoint responsible for tinting and glow effects.
 * – Tint is applied as a screen-space quad that multiplies the scene color.
 * – Glow is an additive second quad for stronger intensities.
 */
public class LorvoTraFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Register payload receivers on the client side
        FabricNetworkHandler.registerClient();

        // Provide admin gate for client predicates
        LunarPermissions.setAdminChecker(() -> {
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.field_1687 == null) return true; // allowed when no world is loaded
            if (mc.method_1496()) return true; // singleplayer/LAN is authorized
            // Otherwise the result depends on the local player passing method_5687(2). With no
            // player it is false.
            return mc.field_1724 != null && mc.field_1724.method_5687(2);
        });

        // Drive the client handler at the end of each tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1687 == null) return;
            if (client.method_1493()) return; // skip while paused
            ClientLunarHandler.getInstance().onClientTick();
        });

        LorvoTraMod.getPlatform().registerRenderHandler(partialTick -> drawTintPostComposite());
    }

    /** Draw post-world screen tint using LunarColorRenderer state. */
    public static void drawTintPostComposite() {
        final class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;

        LunarColorRenderer renderer = LunarColorRenderer.getInstance();
        // The frame tick runs whenever a world exists, even when one of the early exits below
        // skips drawing.
        renderer.tickFrame();

        float blend = renderer.getBlend();
        if (blend < 0.001f) return; // Early exit when not in an event

        // Get current event type for intensity scaling
        String eventType = renderer.getCurrentEventType();
        // getCurrentEventType() must be non-null here, because equals() is called on it directly.
        boolean isEclipse = eventType.equals("eclipse");

        // Night detection: eclipse works at any time, other events need darkness
        LunarConfig config = LunarConfig.getInstance();
        // The value is doubled and capped at 1, so 0.3 gives 0.6 and anything from 0.5 up gives
        // full strength.
        float nightFactor = isEclipse ? 1.0f : Math.min(1.0f, mc.field_1687.method_23787(0.0f) * 2.0f);

        // Allow during day if enabled in config and admin features are allowed
        if (config.shouldApplyDuringDay() && LunarPermissions.adminFeaturesAllowed()) {
            nightFactor = Math.max(nightFactor, 1.0f);
        }

        // Apply event-specific intensity scaling
        float effectiveIntensity = blend * nightFactor * config.getColorIntensity() * config.getEventIntensity(eventType);
        // Example: blend 0.5 × night 1 × color 1 × event 0.5 gives 0.25, which is drawn. Products
        // under 0.01 draw nothing.
        if (effectiveIntensity < 0.01f) return;

        // Get moon/sky color for tinting
        float[] color = renderer.getSkyColor();

        // Execute the overlay quad draw
        renderColorGrading(color[0], color[1], color[2], effectiveIntensity, eventType);
    }

    /**
     * Draws a full-screen tint quad and, above intensity 0.3, an additive glow quad. Changed GL
     * state is restored afterwards.
     */
    private static void renderColorGrading(float r, float g, float b, float intensity, String eventType) {
        final class_310 mc = class_310.method_1551();
        float[] tint = LunarEffectCompute.tintRGBA(r, g, b, intensity);

        int width = mc.method_22683().method_4489();
        int height = mc.method_22683().method_4506();

        // Save states
        boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        // Prior enable flags are recorded so blend, cull and depth test are only re-toggled where
        // needed.
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);

        // Set up for color grading
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false); // Prevent depth writes
        RenderSystem.enableBlend();
        // With culling off, the quad's winding order cannot hide it.
        RenderSystem.disableCull();

        // Use DST_COLOR to modulate existing scene color
        RenderSystem.blendFuncSeparate(
                GlStateManager.class_4535.DST_COLOR, GlStateManager.class_4534.ZERO, // Modulate RGB
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO // Alpha taken from source
        );

        // Set up orthographic projection
        Matrix4f oldProj = RenderSystem.getProjectionMatrix();
        // Top edge 0 and bottom edge height make vertex coordinates framebuffer pixels with y
        // pointing down.
        Matrix4f ortho = new Matrix4f().setOrtho(0.0f, width, height, 0.0f, -100.0f, 100.0f);
        RenderSystem.setProjectionMatrix(ortho, class_8251.field_43361);

        // The model-view matrix is set to identity so the quad ignores any world transform. It is
        // popped again after drawing.
        RenderSystem.getModelViewStack().pushMatrix();
        RenderSystem.getModelViewStack().identity();
        RenderSystem.applyModelViewMatrix();

        // Render the color grading quad
        RenderSystem.setShader(class_757::method_34540);
        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1576
        );

        // Color values represent the multiplier (neutral = 1.0)
        buffer.method_22912(0.0f, 0.0f, 0.0f).method_22915(tint[0], tint[1], tint[2], tint[3]);
        // Blending computes source × destination, so a tint of (0.8, 0.6, 0.6) keeps 80% of each
        // pixel's red and 60% of its green and blue.
        buffer.method_22912(0.0f, height, 0.0f).method_22915(tint[0], tint[1], tint[2], tint[3]);
        buffer.method_22912(width, height, 0.0f).method_22915(tint[0], tint[1], tint[2], tint[3]);
        buffer.method_22912(width, 0.0f, 0.0f).method_22915(tint[0], tint[1], tint[2], tint[3]);

        class_286.method_43433(buffer.method_60800());

        // Additive glow pass (only for significant intensities)
        if (intensity > 0.3f) {
            // Blending computes destination + source × source alpha, so this pass can only
            // brighten what the tint pass left.
            RenderSystem.blendFuncSeparate(
                    GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE, // Additive blend
                    GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO
            );

            float[] glow = LunarEffectCompute.glowRGBA(eventType, intensity, r, g, b, LunarConfig.getInstance().getGlowIntensity());
            // Near-transparent glow is skipped to avoid a draw with no visible effect.
            if (glow[3] > 0.01f) {
                buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
                buffer.method_22912(0.0f, 0.0f, 0.0f).method_22915(glow[0], glow[1], glow[2], glow[3]);
                buffer.method_22912(0.0f, height, 0.0f).method_22915(glow[0], glow[1], glow[2], glow[3]);
                buffer.method_22912(width, height, 0.0f).method_22915(glow[0], glow[1], glow[2], glow[3]);
                buffer.method_22912(width, 0.0f, 0.0f).method_22915(glow[0], glow[1], glow[2], glow[3]);
                class_286.method_43433(buffer.method_60800());
            }
        }

        // Restore state
        RenderSystem.getModelViewStack().popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(oldProj, class_8251.field_43361);
        // The default blend function is always set, whatever function was active before this
        // method ran.
        RenderSystem.defaultBlendFunc();

        if (!blend) RenderSystem.disableBlend();
        if (cull) RenderSystem.enableCull();
        // Depth writes always end enabled, regardless of their state before the call.
        RenderSystem.depthMask(true);
        if (depthTest) RenderSystem.enableDepthTest();
    }
}
