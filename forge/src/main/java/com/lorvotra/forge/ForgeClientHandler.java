package com.lorvotra.forge;

import com.lorvotra.client.ClientLunarHandler;
import com.lorvotra.client.LunarPermissions;
import com.lorvotra.config.LunarConfig;
import com.lorvotra.render.LunarColorRenderer;
import com.lorvotra.render.LunarEffectCompute;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Forge Client-Side Handler for Enhanced Celestials Shader Support.
 * Subscribes to Forge render events and forwards them to the core rendering system.
 */
@OnlyIn(Dist.CLIENT)
public class ForgeClientHandler {

    /**
     * Guards init so the admin checker is set and the handler is registered on the game bus only
     * once; a second registration would deliver every tick and render event twice.
     */
    private static boolean initialized = false;

    // Test event cycling (dev convenience, gated behind debugMode + adminFeaturesAllowed)
    private static final String[] TEST_EVENT_CYCLE = {
            "blood_moon", "blue_moon", "harvest_moon", "eclipse", "super_moon", "crimson_moon"
    };
    /**
     * 0 means test mode off, and 1..length selects TEST_EVENT_CYCLE[index - 1], so the cycle has
     * length + 1 states.
     */
    private static int testEventIndex = 0;
    /**
     * Stays null when debug mode was off at key registration. handleTestEventCycleKey then does
     * nothing for the session, even if debug mode is turned on later.
     */
    private static KeyMapping cycleTestEventKey;

    /**
     * Register keys. Must be called on the mod bus.
     */
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        if (!LunarConfig.getInstance().isDebugMode()) {
            return; // Don't register keys if not in debug mode
        }
        cycleTestEventKey = new KeyMapping(
                "key.lorvotra.cycle_test_event",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_K,
                "key.categories.lorvotra"
        );
        event.register(cycleTestEventKey);
    }

    /**
     * Initialize the client handler.
     */
    public static void init() {
        if (initialized) {
            return;
        }

        // Wire the real admin check used by LunarPermissions.
        // In singleplayer the integrated server is always the local player.
        // In multiplayer we check op level 2.
        LunarPermissions.setAdminChecker(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null || mc.f_91073_ == null) return true; // unknown; fail open for UI hints
            if (mc.m_91091_()) return true;
            return mc.f_91074_ != null && mc.f_91074_.m_20310_(2);
        });

        // Game-bus events; RegisterKeyMappingsEvent is on the MOD bus.
        MinecraftForge.EVENT_BUS.register(new ForgeClientHandler());
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> onDisconnect());

        initialized = true;
    }
    
    /**
     * Handle client tick for event detection.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases; filtering to END runs the core handler
        // once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        // Without a client level there is nothing to track, so the core handler is not ticked.
        if (mc.f_91073_ == null || mc.m_91104_()) {
            return;
        }
        
        // Forward to core handler
        ClientLunarHandler.getInstance().onClientTick();

        // Handle test event cycling (debug mode only).
        handleTestEventCycleKey(mc);
    }

    private static void handleTestEventCycleKey(Minecraft mc) {
        if (cycleTestEventKey == null) return;
        LunarConfig cfg = LunarConfig.getInstance();
        if (!cfg.isDebugMode()) return;
        if (!LunarPermissions.adminFeaturesAllowed()) return;

        // Drains every queued press, so several presses within one tick each advance the cycle by
        // one.
        while (cycleTestEventKey.m_90859_()) {
            testEventIndex++;
            // Index runs 0..length inclusive. With six events, index 6 shows "crimson_moon" and
            // the next press wraps to 0, which is off.
            if (testEventIndex > TEST_EVENT_CYCLE.length) {
                testEventIndex = 0;
            }

            String label;
            if (testEventIndex == 0) {
                cfg.setTestMode(false);
                label = "OFF (real EC detection)";
            } else {
                cfg.setTestMode(true);
                String next = TEST_EVENT_CYCLE[testEventIndex - 1];
                cfg.setTestEvent(next);
                label = next;
            }

            // Force immediate update so test mode change is visible instantly.
            LunarColorRenderer.getInstance().reset();

            // Overlay notification (not chat).
            LocalPlayer player = mc.f_91074_;
            if (player != null) {
                player.m_5661_(
                        Component.m_237113_("Lunar test event: " + label).m_130940_(ChatFormatting.YELLOW),
                        true);
            }
        }
    }
    
    /**
     * Render color grading at the end of level rendering.
     */
    @SubscribeEvent
    public void onRenderLevel(RenderLevelStageEvent event) {
        // This handler receives every render stage each frame; only AFTER_LEVEL draws.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        
        LunarColorRenderer renderer = LunarColorRenderer.getInstance();
        
        // Update time tracking and get current transition blend
        renderer.tickFrame();
        float blend = renderer.getBlend();
        
        // Skip if no blend
        if (blend < 0.001f) {
            return;
        }
        
        String eventType = renderer.getCurrentEventType();
        boolean isEclipse = eventType.equals("eclipse");
        LunarConfig config = LunarConfig.getInstance();

        // Night check. Eclipse always applies at full strength; other events
        // scale with sky darkness. The applyDuringDay toggle (admin only)
        // forces full strength.
        float nightFactor;
        if (isEclipse) {
            nightFactor = 1.0f;
        } else {
            float skyDarken = mc.f_91073_.m_104811_(0.0f);
            // Sky darkness is doubled and capped. For example, 0.25 gives 0.5, and anything at or
            // above 0.5 gives full strength.
            nightFactor = Math.min(1.0f, skyDarken * 2.0f);
        }

        // nightFactor is at most 1.0 before this point, so the max below always yields exactly
        // 1.0.
        if (config.shouldApplyDuringDay() && LunarPermissions.adminFeaturesAllowed()) {
            // Admin override: treat as fully-active.
            nightFactor = Math.max(nightFactor, 1.0f);
        }

        // Reduce intensity with config multipliers.
        float effectiveIntensity = blend * nightFactor
                * config.getColorIntensity()
                * config.getEventIntensity(eventType);

        if (effectiveIntensity < 0.01f) {
            return;
        }

        // Get the color
        float[] color = renderer.getSkyColor();

        // Apply color grading
        renderColorGrading(color[0], color[1], color[2], effectiveIntensity, eventType);
    }
    
    /**
     * Apply screen-space color grading.
     */
    @SuppressWarnings("removal")
    private void renderColorGrading(float r, float g, float b, float intensity, String eventType) {
        Minecraft mc = Minecraft.m_91087_();

        float[] tint = LunarEffectCompute.tintRGBA(r, g, b, intensity);
        int width = mc.m_91268_().m_85441_();
        int height = mc.m_91268_().m_85442_();

        // Capture the GL state we touch so it can be restored afterwards.
        boolean depthTestWasOn = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blendWasOn = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cullWasOn = GL11.glIsEnabled(GL11.GL_CULL_FACE);

        // Depth test and depth writes are off so the full-screen quad covers everything and leaves
        // the depth buffer unchanged for later stages.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.disableCull();

        // Multiply blend: result = dst * srcColor.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.DST_COLOR,
                GlStateManager.DestFactor.ZERO,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);

        // Save the live projection matrix and install a simple screen-space
        // ortho for our 2D quads. 0 → width horizontally (left-to-right) and
        // 0 → height vertically (top-to-bottom), matching Minecraft's GUI
        // convention. NOTE the argument order: (left, right, bottom, top, ...).
        Matrix4f oldProj = RenderSystem.getProjectionMatrix();
        Matrix4f ortho = new Matrix4f()
                .setOrtho(0.0f, width, height, 0.0f, -100.0f, 100.0f);
        RenderSystem.setProjectionMatrix(ortho, VertexSorting.f_276633_);
        // Pushes the model-view stack and resets it so vertices are in pixel units. Must stay
        // paired with the pop in the restore block.
        RenderSystem.getModelViewStack().m_85836_();
        RenderSystem.getModelViewStack().m_166856_();
        RenderSystem.applyModelViewMatrix();

        // Quad draw #1: the color tint. POSITION_COLOR skips texture sampling
        // so we're safe regardless of texture-slot state.
        RenderSystem.setShader(GameRenderer::m_172811_);

        // The four corners go counter-clockwise in screen space; culling is disabled above, so
        // winding does not hide the quad.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buffer.m_5483_(0, 0, 0).m_85950_(tint[0], tint[1], tint[2], tint[3]).m_5752_();
        buffer.m_5483_(0, height, 0).m_85950_(tint[0], tint[1], tint[2], tint[3]).m_5752_();
        buffer.m_5483_(width, height, 0).m_85950_(tint[0], tint[1], tint[2], tint[3]).m_5752_();
        buffer.m_5483_(width, 0, 0).m_85950_(tint[0], tint[1], tint[2], tint[3]).m_5752_();
        BufferUploader.m_231202_(buffer.m_231175_());

        // Quad draw #2: glow pass for stronger effects (dst * src + dst).
        if (intensity > 0.3f) {
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.DST_COLOR,
                    GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ZERO);

            float[] glow = LunarEffectCompute.glowRGBA(eventType, intensity, r, g, b,
                    LunarConfig.getInstance().getGlowIntensity());

            // A glow alpha at or below 0.01 skips the second draw entirely.
            if (glow[3] > 0.01f) {
                buffer = Tesselator.m_85913_().m_85915_();
                buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
                buffer.m_5483_(0, 0, 0).m_85950_(glow[0], glow[1], glow[2], glow[3]).m_5752_();
                buffer.m_5483_(0, height, 0).m_85950_(glow[0], glow[1], glow[2], glow[3]).m_5752_();
                buffer.m_5483_(width, height, 0).m_85950_(glow[0], glow[1], glow[2], glow[3]).m_5752_();
                buffer.m_5483_(width, 0, 0).m_85950_(glow[0], glow[1], glow[2], glow[3]).m_5752_();
                BufferUploader.m_231202_(buffer.m_231175_());
            }
        }

        // Restore everything we touched, in reverse order, so downstream
        // Minecraft rendering is unaffected.
        RenderSystem.getModelViewStack().m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(oldProj, VertexSorting.f_276633_);
        RenderSystem.defaultBlendFunc();
        if (!blendWasOn) RenderSystem.disableBlend();
        if (cullWasOn) RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        if (depthTestWasOn) RenderSystem.enableDepthTest();
    }
    
    /**
     * Called when disconnecting; resets client state.
     */
    public static void onDisconnect() {
        ClientLunarHandler.getInstance().reset();
    }
}
