/*
 * Drives the compass mod end to end through the stub host, with GLFW mocked statically so the
 * mouse and key polls return whatever a test sets. The mods are loaded once. Before each test the
 * shared config, player, HUD-hidden flag, open screen and key binding are reset. Tests then fire
 * the tick event or the HUD event, or call the screen's draw and click methods directly. Screen
 * draws also serve as input steps, so a drag or a rebind is a run of draws with the mocked button
 * or key state changed between them. Drawing goes through a spied class_332 into a 427x240 image,
 * so tests can check both the calls made and the pixels drawn.
 */
package com.valvivik.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.Launcher;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.lwjgl.glfw.GLFW;
import org.mockito.MockedStatic;

/** Runs the mod as the launcher loads it, with no window: GLFW's mouse and key state is mocked. */
class ValviVikClientTest {
    /**
     * Relative to the working directory, like the stub loader's config directory; start deletes it
     * so the first load has to write it.
     */
    private static final Path CONFIG = Path.of("config", "valvivik.json");
    /**
     * Any handle works, because the mocked glfwGetCurrentContext returns it and every stubbed poll
     * is keyed on it.
     */
    private static final long WINDOW = 1L;
    /**
     * class_306 is a record, so these keys equal fresh ones with the same type and code, and press
     * lookups by key match.
     */
    private static final class_3675.class_306 F12 = class_3675.class_307.field_1668.method_1447(GLFW_KEY_F12);
    private static final class_3675.class_306 K = class_3675.class_307.field_1668.method_1447(GLFW_KEY_K);
    // The compass centre at the defaults on the 427x240 screen: 427 * 0.88, 240 * 0.12.
    private static final int CX = 375, CY = 28;

    /**
     * Read once before any test rebinds the key or rewrites the file, so these hold what loading
     * the mods produced.
     */
    private static String keyAtStart;
    private static String configAtStart;

    /**
     * The client is one shared instance, so reset must restore every field that a test changes.
     */
    private final class_310 client = class_310.method_1551();
    /**
     * 427x240 is the stub window's 854x480 at scale 2, the same size the client gives an opened
     * screen.
     */
    private final BufferedImage image = new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB);
    /**
     * A spy runs the real drawing into the image while still recording calls for verify.
     */
    private final class_332 graphics = spy(new class_332(image));
    /**
     * Opened per test and closed after it, because Mockito refuses a second static mock of GLFW on
     * a thread while one is active.
     */
    private MockedStatic<GLFW> glfw;

    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        Launcher.loadMods();
        keyAtStart = key().method_16007().getString();
        configAtStart = Files.readString(CONFIG);
    }

    @BeforeEach
    void reset() {
        CompassConfig.resetToDefaults();
        client.field_1724 = new class_746();
        client.field_1690.field_1842 = false;
        client.field_1755 = null;
        // Rebinds to F12 and then rebuilds the key-to-binding lookup, because press() only finds
        // bindings through that lookup; without the rebuild, a K bound by an earlier test would
        // stay in it.
        key().method_1422(F12);
        class_304.method_1426();
        // Unstubbed GLFW calls return 0, which is GLFW_RELEASE, so every button and key reads as
        // up until a test says otherwise.
        glfw = mockStatic(GLFW.class);
        glfw.when(GLFW::glfwGetCurrentContext).thenReturn(WINDOW);
    }

    @AfterEach
    void closeGlfw() {
        glfw.close();
    }

    private static class_304 key() {
        return ValviVikClient.getConfigKeyBinding();
    }

    private void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private CompassConfigScreen openScreen() {
        CompassConfigScreen screen = new CompassConfigScreen();
        client.method_1507(screen);
        return screen;
    }

    /**
     * A later stubbing of the same call replaces the earlier one, so this can both press and
     * release a button.
     */
    private void mouse(int button, boolean down) {
        glfw.when(() -> GLFW.glfwGetMouseButton(WINDOW, button)).thenReturn(down ? GLFW_PRESS : GLFW_RELEASE);
    }

    /**
     * There is no matching release, so a key stays down for the rest of the test.
     */
    private void keyDown(int key) {
        glfw.when(() -> GLFW.glfwGetKey(WINDOW, key)).thenReturn(GLFW_PRESS);
    }

    /** Renders the HUD and returns each label drawn with its y, colour and scale. */
    private Map<String, List<Object>> renderHud() {
        // The answer replaces the real text drawing, so no text pixels are drawn. It records y and
        // colour as passed, in the current pose's coordinates, and the pose's m00 at the moment of
        // the call as the scale. A repeated label keeps only its last entry.
        Map<String, List<Object>> labels = new HashMap<>();
        doAnswer(call -> labels.put(call.getArgument(1),
                List.of(call.getArgument(3), call.getArgument(4), graphics.method_51448().m00)))
                .when(graphics).method_51433(any(), anyString(), anyInt(), anyInt(), anyInt(), anyBoolean());
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, new class_9779());
        return labels;
    }

    private void assertLabelShown(String label) {
        // verify defaults to exactly one call, so the label must be drawn once with centred text.
        verify(graphics).method_25300(any(), eq(label), anyInt(), anyInt(), anyInt());
    }

    // ── Jobs ──────────────────────────────────────────────────────────────

    @Test
    void startRegistersTheF12KeyAndCreatesTheConfig() {
        assertEquals("F12", keyAtStart);
        assertTrue(class_304.ALL.contains(key()));
        assertTrue(configAtStart.contains("\"radius\": 26"));
    }

    @Test
    void hudDrawsBackgroundTicksLabelsAndNeedle() {
        Map<String, List<Object>> labels = renderHud();
        assertEquals(8, labels.size());
        // At yaw 0, S sits at the top, 8 px down in the pose's coordinates, in opaque red at full
        // scale. SW is translucent white at 0.75 scale.
        assertEquals(List.of(8, 0xFFFF5555, 1f), labels.get("S"));
        assertEquals(List.of(-4, 0x88FFFFFF, 0.75f), labels.get("SW"));
        verify(graphics, atLeastOnce()).method_25294(anyInt(), anyInt(), anyInt(), anyInt(), eq(0x90000000));
        // The needle is 2 px wide and 15 px tall, rising from the centre in the same red as S.
        verify(graphics).method_25294(CX - 1, CY - 15, CX + 1, CY, 0xFFFF5555);
    }

    @Test
    void keyPressOpensOneConfigScreen() {
        class_304.press(F12);
        tick();
        var screen = client.field_1755;
        assertInstanceOf(CompassConfigScreen.class, screen);
        // A second press while the screen is open must not replace it.
        class_304.press(F12);
        tick();
        assertSame(screen, client.field_1755);
    }

    @Test
    void draggingTheBodyMovesTheCompassKeepingTheGrabOffset() {
        CompassConfigScreen screen = openScreen();
        mouse(GLFW_MOUSE_BUTTON_LEFT, true);
        // Pressing 5 px right of and 2 px below the centre gives a grab offset of (5, 2). Moving
        // to (200, 100) then puts the centre at (195, 98), which is 195/427 and 98/240.
        screen.method_25394(graphics, CX + 5, CY + 2, 0);
        screen.method_25394(graphics, 200, 100, 0);
        assertEquals(195f / 427, CompassConfig.xPercent);
        assertEquals(98f / 240, CompassConfig.yPercent);
        assertEquals(26, CompassConfig.radius);
    }

    @Test
    void draggingACornerResizesTheCompass() {
        CompassConfigScreen screen = openScreen();
        mouse(GLFW_MOUSE_BUTTON_LEFT, true);
        // The compass box reaches 29 px from the centre at radius 26, so (CX+29, CY+29) is its
        // bottom-right corner. Moving 11 px further gives a radius of 26 + 11 = 37, with the
        // centre unchanged.
        screen.method_25394(graphics, CX + 29, CY + 29, 0);
        screen.method_25394(graphics, CX + 40, CY + 40, 0);
        assertEquals(37, CompassConfig.radius);
        assertEquals(0.88f, CompassConfig.xPercent);
    }

    @Test
    void hideButtonFlipsVisibilityAndShowsTheWatermark() {
        CompassConfigScreen screen = openScreen();
        // (60, 205) lands on the Hide button, as the label check that follows confirms.
        screen.mouseClicked(60, 205);
        assertFalse(CompassConfig.isVisible);
        screen.method_25394(graphics, 0, 0, 0);
        assertLabelShown("Show");
        // The 58x58 outline runs from CX-29 to CX+28, the box at radius 26 plus 3 px on each side.
        verify(graphics).method_73198(CX - 29, CY - 29, 58, 58, 0x88888888);
        // Scans an 80x9 strip centred on the compass for the exact opaque grey of the watermark
        // text.
        assertTrue(Arrays.stream(image.getRGB(CX - 40, CY - 4, 80, 9, null, 0, 80)).anyMatch(p -> p == 0xFFAAAAAA),
                "the grey watermark is drawn at the compass's centre");
    }

    @Test
    void backgroundButtonFlipsTheBackground() {
        CompassConfigScreen screen = openScreen();
        screen.mouseClicked(150, 205);
        assertFalse(CompassConfig.showBackground);
        screen.method_25394(graphics, 0, 0, 0);
        assertLabelShown("Background: Off");
    }

    @Test
    void resetPosRestoresTheCompassButNotTheKey() {
        CompassConfigScreen screen = openScreen();
        CompassConfig.radius = 50;
        CompassConfig.xPercent = 0.3f;
        screen.mouseClicked(60, 205);
        screen.mouseClicked(150, 205);
        // Bound to K directly, without the rebind flow, to check that Reset leaves the key alone.
        key().method_1422(K);
        screen.mouseClicked(295, 205);
        assertEquals(26, CompassConfig.radius);
        assertEquals(0.88f, CompassConfig.xPercent);
        assertTrue(CompassConfig.isVisible && CompassConfig.showBackground);
        assertEquals("K", key().method_16007().getString());
        screen.method_25394(graphics, 0, 0, 0);
        assertLabelShown("Hide");
        assertLabelShown("Background: On");
    }

    @Test
    void rebindWaitsForReleaseThenTakesTheNextKey() throws Exception {
        CompassConfigScreen screen = openScreen();
        mouse(GLFW_MOUSE_BUTTON_LEFT, true);
        // The button is still held from the click. The first draw must not take it as the new
        // binding, so rebinding waits for a release first.
        screen.mouseClicked(120, 180);
        screen.method_25394(graphics, 120, 180, 0);
        assertEquals("F12", key().method_16007().getString(), "the click itself is not the binding");
        mouse(GLFW_MOUSE_BUTTON_LEFT, false);
        screen.method_25394(graphics, 120, 180, 0);
        keyDown(GLFW_KEY_K);
        screen.method_25394(graphics, 120, 180, 0);
        assertEquals("K", key().method_16007().getString());
        assertLabelShown("Keybind: K");
        // The options file writes key_ plus the binding's name, then a colon, then the key's name.
        assertTrue(Files.readAllLines(Path.of("options.txt")).contains("key_key.valvivik.open_config:K"));

        client.method_1507(null);
        // This only works if the rebind also rebuilt the key lookup: F12 must no longer open the
        // screen, and K must.
        class_304.press(F12);
        tick();
        assertNull(client.field_1755);
        class_304.press(K);
        tick();
        assertInstanceOf(CompassConfigScreen.class, client.field_1755);
    }

    @Test
    void rebindTakesAMouseButton() {
        CompassConfigScreen screen = openScreen();
        screen.mouseClicked(120, 180);
        screen.method_25394(graphics, 0, 0, 0);
        // GLFW_MOUSE_BUTTON_4 is code 3, whose name is "Mouse " + (3 + 1), that is "Mouse 4".
        mouse(GLFW_MOUSE_BUTTON_4, true);
        screen.method_25394(graphics, 0, 0, 0);
        assertEquals(class_3675.class_307.field_1672.method_1447(GLFW_MOUSE_BUTTON_4).name(),
                key().method_16007().getString());
    }

    @Test
    void escapeCancelsRebind() {
        CompassConfigScreen screen = openScreen();
        screen.mouseClicked(120, 180);
        screen.method_25394(graphics, 0, 0, 0);
        // K is held as well, so the test also checks that the ESC press does not let K become the
        // binding.
        keyDown(GLFW_KEY_ESCAPE);
        keyDown(GLFW_KEY_K);
        screen.keyPressed(GLFW_KEY_ESCAPE);
        screen.method_25394(graphics, 0, 0, 0);
        assertSame(screen, client.field_1755, "ESC cancels only the rebind");
        assertEquals("F12", key().method_16007().getString());
        assertLabelShown("Keybind: F12");
    }

    @Test
    void escapeClosesTheScreenAndSavesWhatTheNextLoadReads() {
        CompassConfigScreen screen = openScreen();
        screen.mouseClicked(60, 205);
        CompassConfig.radius = 40;
        screen.keyPressed(GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
        // Defaults are restored before loading, so the asserted values can only have come from the
        // saved file.
        CompassConfig.resetToDefaults();
        CompassConfig.load();
        assertFalse(CompassConfig.isVisible);
        assertEquals(40, CompassConfig.radius);
    }

    // ── Rules the jobs rest on ────────────────────────────────────────────

    @Test
    void loadTakesStoredValuesAndClampsTheRadius() throws Exception {
        Files.writeString(CONFIG, "{\"radius\": 100, \"xPercent\": 0.3, \"yPercent\": 0.6, \"isVisible\": false, \"showBackground\": false}");
        CompassConfig.load();
        // The radius is kept to 18..80: 100 becomes 80 and 5 becomes 18.
        assertEquals(80, CompassConfig.radius);
        assertEquals(0.3f, CompassConfig.xPercent);
        assertEquals(0.6f, CompassConfig.yPercent);
        assertFalse(CompassConfig.isVisible || CompassConfig.showBackground);
        Files.writeString(CONFIG, "{\"radius\": 5}");
        CompassConfig.load();
        assertEquals(18, CompassConfig.radius);
    }

    @Test
    void loadKeepsTheValuesOfAnEmptyOrMalformedFile() throws Exception {
        CompassConfig.radius = 40;
        Files.writeString(CONFIG, "");
        CompassConfig.load();
        assertEquals(40, CompassConfig.radius);

        Files.writeString(CONFIG, "{\"radius\": 30,");
        // stderr is captured to check the error message, and restored in finally so a failing load
        // cannot leave it redirected.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err));
        try {
            CompassConfig.load();
        } finally {
            System.setErr(stderr);
        }
        assertEquals(40, CompassConfig.radius);
        // A file that fails to load is left as it was, not overwritten with the values in memory.
        assertEquals("{\"radius\": 30,", Files.readString(CONFIG));
        assertTrue(err.toString().startsWith("[ValviVik] Failed to load config"));
    }

    @Test
    void hudDrawsNothingWhenHiddenWithoutAPlayerOrWithTheHudHidden() {
        // Three cases in turn: compass hidden, no player, and HUD hidden; none of them may fill or
        // draw text.
        CompassConfig.isVisible = false;
        renderHud();
        CompassConfig.isVisible = true;
        client.field_1724 = null;
        renderHud();
        client.field_1724 = new class_746();
        client.field_1690.field_1842 = true;
        renderHud();
        verify(graphics, never()).method_25294(anyInt(), anyInt(), anyInt(), anyInt(), anyInt());
        verify(graphics, never()).method_51433(any(), any(), anyInt(), anyInt(), anyInt(), anyBoolean());
    }

    @Test
    void hudDrawsNoBackgroundWhenItIsOff() {
        CompassConfig.showBackground = false;
        renderHud();
        verify(graphics, never()).method_25294(anyInt(), anyInt(), anyInt(), anyInt(), eq(0x90000000));
        verify(graphics).method_25294(CX - 1, CY - 15, CX + 1, CY, 0xFFFF5555);
    }

    @ParameterizedTest
    @CsvSource({"0, S", "90, W", "-90, E"})
    void hudTurnsTheLabelThePlayerFacesToTheTop(float yaw, String top) {
        // The label the player faces is drawn at the top, at y 8: yaw 0 gives S, 90 gives W and
        // -90 gives E.
        client.field_1724.yaw = yaw;
        assertEquals(8, renderHud().get(top).get(0));
    }

    @Test
    void dragKeepsTheCentreOnScreenAndHoldsItsModeUntilRelease() {
        CompassConfigScreen screen = openScreen();
        mouse(GLFW_MOUSE_BUTTON_LEFT, true);
        screen.method_25394(graphics, CX, CY, 0);
        // Dragging from the centre to (0, 300), below the 240-px screen, clamps the centre to 0.05
        // and 0.95 of the screen.
        screen.method_25394(graphics, 0, 300, 0);
        assertEquals(0.05f, CompassConfig.xPercent);
        assertEquals(0.95f, CompassConfig.yPercent);
        // (int) (427 * 0.05f) is 21 and (int) (240 * 0.95f) is 228, so the top-right corner is at
        // (50, 199).
        int cornerX = (int) (427 * 0.05f) + 29, cornerY = (int) (240 * 0.95f) - 29;
        screen.method_25394(graphics, cornerX, cornerY, 0);
        assertEquals(26, CompassConfig.radius, "a drag over a corner does not resize");
        mouse(GLFW_MOUSE_BUTTON_LEFT, false);
        // A draw with the button up ends the drag, so the next press starts a new gesture.
        screen.method_25394(graphics, 0, 0, 0);
        mouse(GLFW_MOUSE_BUTTON_LEFT, true);
        screen.method_25394(graphics, 200, 100, 0);
        screen.method_25394(graphics, 300, 100, 0);
        // The compass is now centred at (50, 199), so a press at (200, 100) misses it and the drag
        // to (300, 100) leaves it where it is.
        assertEquals(cornerX, (int) (427 * CompassConfig.xPercent), "a press off the compass moves nothing");
    }

    @Test
    void resizeClampsTheRadiusAndHoldsItsModeUntilRelease() {
        CompassConfigScreen screen = openScreen();
        mouse(GLFW_MOUSE_BUTTON_LEFT, true);
        // A press on the bottom-left corner starts a resize. Moving to the centre would shrink the
        // radius below the minimum, so it clamps to 18. The later move to (0, 239) clamps to 80.
        screen.method_25394(graphics, CX - 29, CY + 29, 0);
        screen.method_25394(graphics, CX, CY, 0);
        assertEquals(18, CompassConfig.radius);
        assertEquals(0.88f, CompassConfig.xPercent, "a resize over the body does not drag");
        screen.method_25394(graphics, 0, 239, 0);
        assertEquals(80, CompassConfig.radius);
    }
}
