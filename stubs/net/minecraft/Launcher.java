package net.minecraft;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.opengl.GL11.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL12;

/**
 * Stand-in for the mod loader and the game's host loop: loads the mods' client entrypoints, then
 * runs a window in which the HUD and the open screen are drawn, fed with ticks and input.
 */
public final class Launcher {
    private static final int BACKGROUND = 0xFF6C8CB4;
    private static final float DEGREES_PER_PIXEL = 0.5f;

    /** Reads every fabric.mod.json on the classpath and calls its client entrypoints, as the loader does. */
    public static void loadMods() throws Exception {
        Enumeration<URL> mods = Launcher.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                        .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString())
                            .getDeclaredConstructor().newInstance()).onInitializeClient();
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // Drawing goes into an image, so AWT needs no display of its own.
        System.setProperty("java.awt.headless", "true");
        loadMods();
        class_310 client = class_310.method_1551();
        int scale = class_1041.SCALE;
        if (!glfwInit()) throw new IllegalStateException("GLFW could not start");
        glfwWindowHint(GLFW_RESIZABLE, GLFW_FALSE);
        long window = glfwCreateWindow(class_1041.WIDTH, class_1041.HEIGHT, "ValviVik", 0, 0);
        glfwMakeContextCurrent(window);
        GL.createCapabilities();

        double[] cursorX = new double[1], cursorY = new double[1];
        glfwGetCursorPos(window, cursorX, cursorY);
        glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
            // Only presses reach the screen here, while the game also passes repeated key events
            // to screens' keyPressed.
            if (action != GLFW_PRESS) return;
            if (client.field_1755 != null) {
                client.field_1755.keyPressed(key);
                return;
            }
            if (key == GLFW_KEY_F1) client.field_1690.field_1842 = !client.field_1690.field_1842;
            class_304.press(class_3675.class_307.field_1668.method_1447(key));
        });
        glfwSetMouseButtonCallback(window, (w, button, action, mods) -> {
            if (action != GLFW_PRESS) return;
            // Only left clicks reach an open screen, as a bare position, while the game passes
            // every mouse button to the screen with its number.
            if (client.field_1755 == null) class_304.press(class_3675.class_307.field_1672.method_1447(button));
            else if (button == GLFW_MOUSE_BUTTON_LEFT) client.field_1755.mouseClicked(cursorX[0] / scale, cursorY[0] / scale);
        });
        glfwSetCursorPosCallback(window, (w, x, y) -> {
            if (client.field_1755 == null && client.field_1724 != null) {
                client.field_1724.yaw += (float) (x - cursorX[0]) * DEGREES_PER_PIXEL;
            }
            cursorX[0] = x;
            cursorY[0] = y;
        });

        BufferedImage image = new BufferedImage(class_1041.WIDTH / scale, class_1041.HEIGHT / scale, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        class_332 graphics = new class_332(image);
        // The image's rows run downward, so they are drawn from the top left with a negative zoom.
        glRasterPos2f(-1, 1);
        glPixelZoom(scale, -scale);
        long nextTick = System.nanoTime();
        while (!glfwWindowShouldClose(window)) {
            glfwWaitEventsTimeout(0.01);
            for (; System.nanoTime() >= nextTick; nextTick += 50_000_000L) {
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            Arrays.fill(pixels, BACKGROUND);
            HudRenderCallback.EVENT.invoker().onHudRender(graphics, new class_9779());
            if (client.field_1755 != null) {
                client.field_1755.method_25394(graphics, (int) cursorX[0] / scale, (int) cursorY[0] / scale, 0);
            }
            glDrawPixels(image.getWidth(), image.getHeight(), GL12.GL_BGRA, GL_UNSIGNED_BYTE, pixels);
            glfwSwapBuffers(window);
        }
        glfwTerminate();
    }
}
