package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

/** Stand-in for the game's draw context: draws ARGB colours into an image through its pose stack. */
public class class_332 {
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public class_332(BufferedImage image) {
        graphics = image.createGraphics();
    }

    public Matrix3x2fStack method_51448() {
        return pose;
    }

    private Graphics2D paint(int color) {
        graphics.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        graphics.setColor(new Color(color, true));
        return graphics;
    }

    /** Fills the rectangle between two corners. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        paint(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws a 1-px outline inside the rectangle. */
    public void method_73198(int x, int y, int width, int height, int color) {
        paint(color).drawRect(x, y, width - 1, height - 1);
    }

    /** Draws text with its top left at (x, y); the shadow is the colour darkened, 1 px down and right. */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) method_51433(font, text, x + 1, y + 1, color & 0xFF000000 | (color & 0xFCFCFC) >> 2, false);
        paint(color).setFont(font.font);
        graphics.drawString(text, x, y + 7);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }
}
