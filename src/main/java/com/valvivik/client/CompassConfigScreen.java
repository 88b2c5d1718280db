package com.valvivik.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class CompassConfigScreen extends class_437 {

    private static final int HANDLE_HIT_RADIUS = 6;

    private boolean isDragging  = false;
    private boolean isResizing  = false;
    private int dragOffsetX     = 0;
    private int dragOffsetY     = 0;

    /** True while we are waiting for the player to press any key or mouse button. */
    private boolean waitingForKeybind = false;
    /**
     * Guards against instant-capture from the rebind button click itself.
     * We wait until all buttons are released before arming the capture.
     */
    private boolean rebindArmed = false;

    private class_4185 rebindButton;
    private class_4185 visibleButton;
    private class_4185 backgroundButton;

    public CompassConfigScreen() {
        super(class_2561.method_43470("Compass Config"));
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        int bottomY  = this.field_22790 - 40;

        // ── Row 1: keybind button (centered, 200 wide) ────────────────────
        rebindButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Keybind: " + currentKeyName()),
                b -> {
                    waitingForKeybind = true;
                    rebindArmed       = false; // require all buttons to be released first
                    b.method_25355(class_2561.method_43470("> Press any key <"));
                }
        ).method_46434(centerX - 100, bottomY - 25, 200, 20).method_46431());

        // ── Row 2: Show/Hide · Background · Reset ────────────────────────
        visibleButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470(CompassConfig.isVisible ? "Hide" : "Show"),
                b -> {
                    CompassConfig.isVisible = !CompassConfig.isVisible;
                    b.method_25355(class_2561.method_43470(CompassConfig.isVisible ? "Hide" : "Show"));
                }
        ).method_46434(centerX - 155, bottomY, 80, 20).method_46431());

        backgroundButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Background: " + (CompassConfig.showBackground ? "On" : "Off")),
                b -> {
                    CompassConfig.showBackground = !CompassConfig.showBackground;
                    b.method_25355(class_2561.method_43470("Background: " + (CompassConfig.showBackground ? "On" : "Off")));
                }
        ).method_46434(centerX - 70, bottomY, 140, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Reset Pos"),
                b -> {
                    // Reset restores position, size and toggles but not the key. The keybind label is
                    // refreshed only to show the current name; the toggle labels show the restored state.
                    CompassConfig.resetToDefaults();
                    visibleButton.method_25355(class_2561.method_43470(CompassConfig.isVisible ? "Hide" : "Show"));
                    backgroundButton.method_25355(class_2561.method_43470("Background: " + (CompassConfig.showBackground ? "On" : "Off")));
                    rebindButton.method_25355(class_2561.method_43470("Keybind: " + currentKeyName()));
                }
        ).method_46434(centerX + 75, bottomY, 80, 20).method_46431());
    }

    /** Returns the display name of the currently bound open-config key. */
    private String currentKeyName() {
        class_304 kb = ValviVikClient.getConfigKeyBinding();
        // Fallback label for when the binding has not been registered yet.
        return kb == null ? "F12" : kb.method_16007().getString();
    }

    // ── Rendering ─────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Input is polled from GLFW state each frame rather than taken from events; 0 means no
        // current context.
        long handle = GLFW.glfwGetCurrentContext();

        // Drag and resize are suspended during capture, so the clicks involved do not move the
        // compass.
        if (waitingForKeybind) {
            handleRebindCapture(handle);
        } else {
            handleDragAndResize(handle, mouseX, mouseY);
        }

        int compX = (int) (this.field_22789 * CompassConfig.xPercent);
        int compY = (int) (this.field_22790 * CompassConfig.yPercent);
        int radius = CompassConfig.radius;

        // Area outline (color hints at compass visibility state)
        int outlineColor = CompassConfig.isVisible ? 0xFFFF5555 : 0x88888888;
        guiGraphics.method_73198(
                compX - radius - 3, compY - radius - 3,
                (radius + 3) * 2, (radius + 3) * 2,
                outlineColor);

        // Corner resize handles
        drawCornerHandle(guiGraphics, compX - radius - 3, compY - radius - 3);
        drawCornerHandle(guiGraphics, compX + radius + 3, compY - radius - 3);
        drawCornerHandle(guiGraphics, compX - radius - 3, compY + radius + 3);
        drawCornerHandle(guiGraphics, compX + radius + 3, compY + radius + 3);

        // "Hidden" watermark in the centre when compass is off
        if (!CompassConfig.isVisible) {
            guiGraphics.method_25300(
                    this.field_22793, "[ Compass Hidden ]", compX, compY - 4, 0xFFAAAAAA);
        }

        // Instruction labels
        if (waitingForKeybind) {
            guiGraphics.method_25300(
                    this.field_22793,
                    "Press any key or mouse button... (ESC to cancel)",
                    this.field_22789 / 2, 20, 0xFFFF5555);
        } else {
            guiGraphics.method_25300(
                    this.field_22793, "Drag compass to move, drag corners to resize",
                    this.field_22789 / 2, 20, 0xFFFFFFFF);
            guiGraphics.method_25300(
                    this.field_22793, "Press ESC to save & exit",
                    this.field_22789 / 2, 35, 0x88FFFFFF);
        }

        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
    }

    // ── Drag / resize ─────────────────────────────────────────────────────

    private void handleDragAndResize(long handle, int mouseX, int mouseY) {
        int compX  = (int) (this.field_22789 * CompassConfig.xPercent);
        int compY  = (int) (this.field_22790 * CompassConfig.yPercent);
        int radius = CompassConfig.radius;

        boolean isMouseDown = (handle != 0L)
                && GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT)
                   == GLFW.GLFW_PRESS;

        if (isMouseDown) {
            // The mode is chosen only when a press starts, with corners checked before the body.
            // It stays locked until release, even if the cursor leaves the compass.
            if (!isDragging && !isResizing) {
                if (isNearAnyCorner(mouseX, mouseY, compX, compY, radius)) {
                    isResizing = true;
                } else if (Math.hypot(mouseX - compX, mouseY - compY) <= radius + 5) {
                    isDragging = true;
                    // The grab offset keeps the clicked point under the cursor instead of snapping
                    // the centre to it.
                    dragOffsetX = mouseX - compX;
                    dragOffsetY = mouseY - compY;
                }
            }

            if (isResizing) {
                double dist     = Math.hypot(mouseX - compX, mouseY - compY);
                // Handles sit at the corners of the outline square, (radius + 3) px from the
                // centre on each axis, so at distance (radius + 3) * sqrt(2). Inverting gives
                // radius = dist / sqrt(2) - 3; e.g. a cursor 49.5 px away gives 35 - 3 = 32, then
                // clamped to 18..80.
                int    newRadius = (int) Math.round((dist / 1.41421356) - 3.0);
                CompassConfig.radius = class_3532.method_15340(newRadius, CompassConfig.MIN_RADIUS, CompassConfig.MAX_RADIUS);
            } else if (isDragging) {
                int newX = mouseX - dragOffsetX;
                int newY = mouseY - dragOffsetY;
                // The centre is kept between 5% and 95% of the screen on each axis.
                CompassConfig.xPercent = class_3532.method_15363((float) newX / this.field_22789,  0.05f, 0.95f);
                CompassConfig.yPercent = class_3532.method_15363((float) newY / this.field_22790, 0.05f, 0.95f);
            }
        } else {
            isDragging = false;
            isResizing = false;
        }
    }

    // ── Keybind capture ───────────────────────────────────────────────────

    private void handleRebindCapture(long handle) {
        if (handle == 0L) return;

        // Wait for all buttons to be fully released so the click that
        // opened this state doesn't immediately become the new binding.
        if (!rebindArmed) {
            boolean anyDown = false;
            for (int btn = 0; btn <= GLFW.GLFW_MOUSE_BUTTON_LAST; btn++) {
                if (GLFW.glfwGetMouseButton(handle, btn)
                        == GLFW.GLFW_PRESS) { anyDown = true; break; }
            }
            // Arming and capture happen on different frames. The return keeps the release frame
            // from capturing anything.
            if (!anyDown) rebindArmed = true;
            return;
        }

        // ESC → cancel rebind
        if (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_ESCAPE)
                == GLFW.GLFW_PRESS) {
            // rebindArmed stays true here; the rebind button resets it before the next capture.
            waitingForKeybind = false;
            rebindButton.method_25355(class_2561.method_43470("Keybind: " + currentKeyName()));
            return;
        }

        // Mouse buttons
        for (int btn = 0; btn <= GLFW.GLFW_MOUSE_BUTTON_LAST; btn++) {
            if (GLFW.glfwGetMouseButton(handle, btn)
                    == GLFW.GLFW_PRESS) {
                applyNewBinding(class_3675.class_307.field_1672.method_1447(btn));
                return;
            }
        }

        // Keyboard — scan every key code; ESC is handled above so skip it
        for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_LAST; key++) {
            if (key == GLFW.GLFW_KEY_ESCAPE) continue;
            if (GLFW.glfwGetKey(handle, key)
                    == GLFW.GLFW_PRESS) {
                // This is the same key type that ValviVikClient uses to register the default
                // binding.
                applyNewBinding(class_3675.class_307.field_1668.method_1447(key));
                return;
            }
        }
    }

    /** Applies the new key/button, persists it, and updates the button label. */
    private void applyNewBinding(class_3675.class_306 newKey) {
        class_304 kb = ValviVikClient.getConfigKeyBinding();
        if (kb != null) {
            kb.method_1422(newKey);
            class_304.method_1426();   // refresh the key lookup table
            if (this.field_22787 != null) this.field_22787.field_1690.method_1640(); // persist to options.txt
        }
        waitingForKeybind = false;
        rebindArmed       = false;
        rebindButton.method_25355(class_2561.method_43470("Keybind: " + currentKeyName()));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private boolean isNearAnyCorner(int mx, int my, int cx, int cy, int radius) {
        // These corners must match the outline square and the handles drawn in render, and the
        // radius inversion used for resizing.
        int[][] corners = {
            {cx - radius - 3, cy - radius - 3},
            {cx + radius + 3, cy - radius - 3},
            {cx - radius - 3, cy + radius + 3},
            {cx + radius + 3, cy + radius + 3}
        };
        for (int[] c : corners) {
            if (Math.hypot(mx - c[0], my - c[1]) <= HANDLE_HIT_RADIUS) return true;
        }
        return false;
    }

    private void drawCornerHandle(class_332 g, int x, int y) {
        // Draws a 6x6 white square with a 4x4 red inset, centred on the corner.
        g.method_25294(x - 3, y - 3, x + 3, y + 3, 0xFFFFFFFF);
        g.method_25294(x - 2, y - 2, x + 2, y + 2, 0xFFFF5555);
    }

    // ── Screen overrides ──────────────────────────────────────────────────

    @Override public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        // While waiting for a key, ESC only cancels the rebind, which the capture in render does.
        if (waitingForKeybind) return;
        // Toggles, reset, position and size reach the file only here; the key binding goes through
        // the game options instead.
        CompassConfig.save();   // persist position / size / toggles on exit
        super.method_25419();
    }
}
