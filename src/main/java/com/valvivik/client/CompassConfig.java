/*
 * Holds the compass HUD settings as public static fields and stores them as pretty-printed JSON in
 * valvivik.json under the Fabric config directory. load reads the file into the private Data
 * mirror and copies it into the statics, clamping only the radius. save copies the statics into a
 * fresh Data and writes it out. resetToDefaults changes only memory; the values reach disk on the
 * next save.
 */
package com.valvivik.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class CompassConfig {

    // ── Internal JSON wrapper ────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    private static final class Data {
        /**
         * These initializers repeat the static defaults, so a key missing from the JSON keeps its
         * default, because Gson builds Data with its no-arg constructor.
         */
        int     radius         = 26;
        float   xPercent       = 0.88f;
        float   yPercent       = 0.12f;
        boolean isVisible      = true;
        boolean showBackground = true;
    }

    // ── Storage ─────────────────────────────────────────────────────────────

    private static final Gson GSON        = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class initializes, from the loader's config directory.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("valvivik.json");

    // ── Public state ─────────────────────────────────────────────────────────

    public static final int MIN_RADIUS = 18;
    /**
     * The radius range is applied when loading and by the config screen's resize clamp.
     */
    public static final int MAX_RADIUS = 80;

    /**
     * These defaults also appear in Data and resetToDefaults, so a new default must change all
     * three places.
     */
    public static int     radius         = 26;
    public static float   xPercent       = 0.88f;
    public static float   yPercent       = 0.12f;
    public static boolean isVisible      = true;
    public static boolean showBackground = true;

    private CompassConfig() {}

    // ── I/O ──────────────────────────────────────────────────────────────────

    /** Loads from disk on startup; creates the file with defaults if absent. */
    public static void load() {
        // On first start save writes the current defaults, so the file exists for the next launch;
        // nothing is read in this call.
        if (!Files.exists(CONFIG_PATH)) { save(); return; }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file; the null check then leaves every field
            // unchanged.
            Data data = GSON.fromJson(reader, Data.class);
            if (data != null) {
                // Hand-edited values are pulled into range, e.g. 100 becomes 80 and 5 becomes 18;
                // the percentages are copied without any check.
                radius         = Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, data.radius));
                xPercent       = data.xPercent;
                yPercent       = data.yPercent;
                isVisible      = data.isVisible;
                showBackground = data.showBackground;
            }
        } catch (IOException | JsonSyntaxException e) {
            // On a read or parse failure the statics keep whatever they held before load was
            // called.
            System.err.println("[ValviVik] Failed to load config, using defaults: " + e.getMessage());
        }
    }

    /**
     * Saves the current static fields to disk. Called whenever the config
     * screen is closed, so changes are persisted.
     */
    public static void save() {
        Data data          = new Data();
        data.radius          = radius;
        data.xPercent        = xPercent;
        data.yPercent        = yPercent;
        data.isVisible       = isVisible;
        data.showBackground  = showBackground;

        try {
            // This creates any missing parent directories and does nothing when they already
            // exist.
            Files.createDirectories(CONFIG_PATH.getParent());
            // The default open options truncate an existing file, so each save replaces the
            // previous contents.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            // A failed write is only logged; the in-memory values stay as they are.
            System.err.println("[ValviVik] Failed to save config: " + e.getMessage());
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** Restores position/size/visibility defaults. */
    public static void resetToDefaults() {
        // Nothing is written here; the caller has to save for the reset to survive a restart.
        radius         = 26;
        xPercent       = 0.88f;
        yPercent       = 0.12f;
        isVisible      = true;
        showBackground = true;
    }
}
