/*
 * Client entry point. It loads the saved config first so the renderer and keybind screen start
 * from stored values. It then registers the F12-default open-config key binding and the HUD
 * renderer. On every client tick it opens the config screen when that key was pressed and no other
 * screen is showing.
 */
package com.valvivik.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ValviVikClient implements ClientModInitializer {

    /**
     * Null until onInitializeClient runs; the config screen falls back to the name "F12" while it
     * is null.
     */
    private static class_304 configKeyBinding;

    /**
     * The category is keyed by the identifier valvivik:keys.
     */
    private static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655("valvivik", "keys"));

    /** Returns the registered open-config key binding (used by the config screen). */
    public static class_304 getConfigKeyBinding() {
        return configKeyBinding;
    }

    @Override
    public void onInitializeClient() {
        // ── Load persisted settings early ────────────────────────────────────
        CompassConfig.load();

        // ── Register the open-config keybind ──────────────────────────────────
        configKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.valvivik.open_config",   // translation key
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_F12,               // default key
                CATEGORY
        ));

        // ── HUD rendering ─────────────────────────────────────────────────────
        HudRenderCallback.EVENT.register(
                new CompassHudRenderer()::render
        );

        // ── Tick handler — open config screen when key is pressed ─────────────
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued press each tick; presses made while another screen is
            // open are consumed without opening anything.
            while (configKeyBinding.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new CompassConfigScreen());
                }
            }
        });
    }
}
