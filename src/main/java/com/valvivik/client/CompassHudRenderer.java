/*
 * Draws the compass HUD each frame from CompassConfig. It draws an optional translucent disc and
 * eight ticks, and places eight direction labels around the rim, all rotated against the player's
 * yaw. A fixed needle points straight up. The centre comes from the screen size times
 * xPercent/yPercent and the radius from config, so edits made on the config screen show on the
 * next frame. Every shape is built from filled rectangles, and the helpers approximate circles and
 * lines that way.
 */
package com.valvivik.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public class CompassHudRenderer {

    /**
     * Index i sits at i*45 degrees of yaw, starting at S because yaw 0 faces south in Minecraft.
     */
    private static final String[] DIRECTIONS = {
        "S", "SW", "W", "NW", "N", "NE", "E", "SE"
    };

    public void render(class_332 guiGraphics, class_9779 deltaTracker) {
        class_310 client = class_310.method_1551();

        // ── Visibility gate ───────────────────────────────────────────────
        if (!CompassConfig.isVisible) return;
        // With no player there is no heading to show.
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        // ── Player yaw ────────────────────────────────────────────────────
        float yaw = class_3532.method_15393(client.field_1724.method_36454());
        // The wrapped yaw can be negative; adding 360 maps e.g. -90 to 270, keeping 0..360.
        if (yaw < 0) yaw += 360;

        int screenWidth  = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // ── Compass centre ────────────────────────────────────────────────
        int centerX = (int) (screenWidth  * CompassConfig.xPercent);
        int centerY = (int) (screenHeight * CompassConfig.yPercent);
        int radius  = CompassConfig.radius;

        // ── Background ────────────────────────────────────────────────────
        if (CompassConfig.showBackground) {
            fillCircle(guiGraphics, centerX, centerY, radius, 0x90000000);
            drawCircleOutline(guiGraphics, centerX, centerY, radius, 0x40FFFFFF);
        }

        // ── Tick marks ────────────────────────────────────────────────────
        for (int i = 0; i < 8; i++) {
            // Subtracting yaw brings the faced direction to the top: facing north (yaw 180), i=4
            // "N" gets angle 0, so sin 0 and cos 1 put it straight above the centre.
            float tickAngle = (i * 45f) - yaw;
            double tickRad  = Math.toRadians(tickAngle);

            // Outer tick: from radius-3 to radius-1
            int startR = radius - 3;
            // Each tick is a 2-pixel stroke just inside the rim, e.g. 15 to 17 at the minimum
            // radius of 18.
            int endR   = radius - 1;

            int x1 = centerX + (int) Math.round(Math.sin(tickRad) * startR);
            // Cosine is subtracted because screen y grows downward.
            int y1 = centerY - (int) Math.round(Math.cos(tickRad) * startR);
            int x2 = centerX + (int) Math.round(Math.sin(tickRad) * endR);
            int y2 = centerY - (int) Math.round(Math.cos(tickRad) * endR);

            // Even indices are S, W, N and E, drawn brighter than the diagonals.
            boolean isMainCardinal = (i % 2 == 0);
            int tickColor = isMainCardinal ? 0xFFFF5555 : 0x60FFFFFF;

            drawLine(guiGraphics, x1, y1, x2, y2, tickColor);
        }

        // ── Direction text ────────────────────────────────────────────────
        float textRadius = radius - 10;

        // Pose transforms apply to every draw until they are popped, so each scaled label must
        // push and pop.
        Matrix3x2fStack pose = guiGraphics.method_51448();

        for (int i = 0; i < 8; i++) {
            float angle = (i * 45f) - yaw;
            double rad  = Math.toRadians(angle);

            // Base position on the circle
            int textX = centerX + (int) Math.round(Math.sin(rad) * textRadius);
            // Labels sit 10 pixels inside the rim, inside the ticks.
            int textY = centerY - (int) Math.round(Math.cos(rad) * textRadius);

            String label          = DIRECTIONS[i];
            boolean isMainCardinal = (i % 2 == 0);

            if (isMainCardinal) {
                int color     = 0xFFFF5555;
                // Half the text width is subtracted so the label is centred horizontally on its
                // rim point.
                int textWidth = client.field_1772.method_1727(label);
                guiGraphics.method_51433(
                        client.field_1772, label,
                        textX - (textWidth / 2), textY - 4, color, true);
            } else {
                int color = 0x88FFFFFF;

                // Popping after the draw keeps the translate and scale from reaching the next
                // label and the needle.
                pose.pushMatrix();

                // Move the origin to the specific text position
                pose.translate(textX, textY);
                
                // Scaling after the translate shrinks the label about its own rim point rather
                // than about the screen origin.
                pose.scale(0.75f, 0.75f);

                // Center the string horizontally on the scaled origin
                int textWidth = client.field_1772.method_1727(label);
                // These offsets are in scaled units, so centring still uses the unscaled width.
                guiGraphics.method_51433(client.field_1772, label, -textWidth / 2, -4, color, true);

                pose.popMatrix();
            }
        }

        // ── Center needle ─────────────────────────────────────────────────
        int lineLen = Math.max(4, (int) (radius * 0.6f));

        // Main arrow line (shaft)
        int lineTop    = centerY - lineLen;
        // The shaft runs up from the centre by 60% of the radius, at least 4 pixels, e.g. radius
        // 26 gives 15.
        guiGraphics.method_25294(centerX - 1, lineTop,    centerX + 1, centerY, 0xFFFF5555);

        // Center pivot point
        guiGraphics.method_25294(centerX - 1, centerY - 1, centerX + 1, centerY + 1, 0xFFFFFFFF);
    }

    // ── Drawing helpers ───────────────────────────────────────────────────

    private void fillCircle(class_332 g, int centerX, int centerY, int r, int color) {
        for (int y = -r; y <= r; y++) {
            // Half-width of the row at height y, e.g. r=26 and y=10 give sqrt(576)=24, so the row
            // spans 49 pixels.
            int dx = (int) Math.sqrt(r * r - y * y);
            g.method_25294(centerX - dx, centerY + y, centerX + dx + 1, centerY + y + 1, color);
        }
    }

    private void drawCircleOutline(class_332 g, int centerX, int centerY, int r, int color) {
        // Ninety single pixels spaced 4 degrees apart give a dotted rim.
        for (int angle = 0; angle < 360; angle += 4) {
            double rad = Math.toRadians(angle);
            int x = (int) (centerX + Math.sin(rad) * r);
            int y = (int) (centerY - Math.cos(rad) * r);
            g.method_25294(x, y, x + 1, y + 1, color);
        }
    }

    private void drawLine(class_332 g, int x1, int y1, int x2, int y2, int color) {
        // This fills the bounding box of the two points, with +1 making both ends inclusive; for
        // short ticks the box reads as a line.
        g.method_25294(Math.min(x1, x2), Math.min(y1, y2),
               Math.max(x1, x2) + 1, Math.max(y1, y2) + 1, color);
    }
}
