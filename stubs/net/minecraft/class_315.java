package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for the game options: the HUD-hidden flag, and options.txt with a line per key binding. */
public class class_315 {
    public boolean field_1842;

    public void method_1640() {
        try {
            Files.write(Path.of("options.txt"),
                    class_304.ALL.stream().map(b -> "key_" + b.name + ":" + b.key.name()).toList());
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e.getMessage());
        }
    }
}
