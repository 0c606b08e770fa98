package com.lorvotra.neoforge;

import com.lorvotra.client.ClientLunarHandler;
import com.lorvotra.client.LunarPermissions;
import com.lorvotra.config.LunarConfig;
import com.lorvotra.render.LunarColorRenderer;
import com.lorvotra.render.LunarEffectCompute;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * NeoForge client-side handler: installs the admin check, drives the core handler each client tick
 * and draws the screen-space tint and glow after the level is rendered.
 */
public class NeoForgeClientHandler {

    /**
     * Guards init so the admin checker is set and the handler is registered on the game bus only
     * once; a second registration would deliver every tick and render event twice.
     */
    private static boolean initialized = false;

    /**
     * Initialize the client handler. Called from client setup's enqueued work.
     */
    public static void init() {
        if (initialized) {
            return;
        }

        // Singleplayer (the integrated server) is always the local player's; in multiplayer the
        // player needs op level 2.
        LunarPermissions.setAdminChecker(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.level == null) return true; // unknown; fail open for UI hints
            if (mc.isSingleplayer()) return true;
            return mc.player != null && mc.player.hasPermissions(2);
        });

        NeoForge.EVENT_BUS.register(new NeoForgeClientHandler());

        initialized = true;
    }

    /**
     * Drive the client handler at the end of each tick.
     */
    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        if (mc.isPaused()) return; // skip while paused
        ClientLunarHandler.getInstance().onClientTick();
    }

    /**
     * Draw the post-world screen tint once the level is rendered.
     */
    @SubscribeEvent
    public void onRenderLevel(RenderLevelStageEvent event) {
        // This handler receives every render stage each frame; only AFTER_LEVEL draws.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        LunarColorRenderer renderer = LunarColorRenderer.getInstance();
        renderer.tickFrame();

        float blend = renderer.getBlend();
        if (blend < 0.001f) return; // Early exit when not in an event

        String eventType = renderer.getCurrentEventType();
        boolean isEclipse = eventType.equals("eclipse");

        // Night detection: eclipse works at any time, other events need darkness
        LunarConfig config = LunarConfig.getInstance();
        float nightFactor = isEclipse ? 1.0f : Math.min(1.0f, mc.level.getStarBrightness(0.0f) * 2.0f);

        // Allow during day if enabled in config and admin features are allowed
        if (config.shouldApplyDuringDay() && LunarPermissions.adminFeaturesAllowed()) {
            nightFactor = Math.max(nightFactor, 1.0f);
        }

        // Apply event-specific intensity scaling
        float effectiveIntensity = blend * nightFactor * config.getColorIntensity() * config.getEventIntensity(eventType);
        if (effectiveIntensity < 0.01f) return;

        // Get moon/sky color for tinting
        float[] color = renderer.getSkyColor();

        renderColorGrading(color[0], color[1], color[2], effectiveIntensity, eventType);
    }

    /**
     * Draws a full-screen tint quad and, above intensity 0.3, an additive glow quad. Changed GL
     * state is restored afterwards.
     */
    private static void renderColorGrading(float r, float g, float b, float intensity, String eventType) {
        final Minecraft mc = Minecraft.getInstance();
        float[] tint = LunarEffectCompute.tintRGBA(r, g, b, intensity);

        int width = mc.getWindow().getWidth();
        int height = mc.getWindow().getHeight();

        // Save states
        boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);

        // Set up for color grading
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false); // Prevent depth writes
        RenderSystem.enableBlend();
        RenderSystem.disableCull();

        // Use DST_COLOR to modulate existing scene color
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.DST_COLOR, GlStateManager.DestFactor.ZERO, // Modulate RGB
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO // Alpha taken from source
        );

        // Set up orthographic projection: framebuffer pixels, y pointing down
        Matrix4f oldProj = RenderSystem.getProjectionMatrix();
        Matrix4f ortho = new Matrix4f().setOrtho(0.0f, width, height, 0.0f, -100.0f, 100.0f);
        RenderSystem.setProjectionMatrix(ortho, VertexSorting.ORTHOGRAPHIC_Z);

        // Identity model-view so the quad ignores any world transform; popped after drawing.
        RenderSystem.getModelViewStack().pushMatrix();
        RenderSystem.getModelViewStack().identity();
        RenderSystem.applyModelViewMatrix();

        // Render the color grading quad
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR
        );

        // Color values represent the multiplier (neutral = 1.0)
        buffer.addVertex(0.0f, 0.0f, 0.0f).setColor(tint[0], tint[1], tint[2], tint[3]);
        buffer.addVertex(0.0f, height, 0.0f).setColor(tint[0], tint[1], tint[2], tint[3]);
        buffer.addVertex(width, height, 0.0f).setColor(tint[0], tint[1], tint[2], tint[3]);
        buffer.addVertex(width, 0.0f, 0.0f).setColor(tint[0], tint[1], tint[2], tint[3]);

        BufferUploader.drawWithShader(buffer.buildOrThrow());

        // Additive glow pass (only for significant intensities)
        if (intensity > 0.3f) {
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE, // Additive blend
                    GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO
            );

            float[] glow = LunarEffectCompute.glowRGBA(eventType, intensity, r, g, b, LunarConfig.getInstance().getGlowIntensity());
            // Near-transparent glow is skipped to avoid a draw with no visible effect.
            if (glow[3] > 0.01f) {
                buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                buffer.addVertex(0.0f, 0.0f, 0.0f).setColor(glow[0], glow[1], glow[2], glow[3]);
                buffer.addVertex(0.0f, height, 0.0f).setColor(glow[0], glow[1], glow[2], glow[3]);
                buffer.addVertex(width, height, 0.0f).setColor(glow[0], glow[1], glow[2], glow[3]);
                buffer.addVertex(width, 0.0f, 0.0f).setColor(glow[0], glow[1], glow[2], glow[3]);
                BufferUploader.drawWithShader(buffer.buildOrThrow());
            }
        }

        // Restore state
        RenderSystem.getModelViewStack().popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(oldProj, VertexSorting.ORTHOGRAPHIC_Z);
        RenderSystem.defaultBlendFunc();

        if (!blend) RenderSystem.disableBlend();
        if (cull) RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        if (depthTest) RenderSystem.enableDepthTest();
    }
}
