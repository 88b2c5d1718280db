package net.minecraft;

import static org.lwjgl.glfw.GLFW.*;

/** Stand-in for the game's input keys: a key is its type and its GLFW code. */
public final class class_3675 {
    /** Key types: field_1668 the keyboard, field_1672 the mouse. */
    public enum class_307 {
        field_1668, field_1672;

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }

    public record class_306(class_307 type, int code) {
        /** The readable name: mouse buttons, F keys, printable characters, else the code. */
        public String name() {
            if (type == class_307.field_1672) return "Mouse " + (code + 1);
            if (code >= GLFW_KEY_F1 && code <= GLFW_KEY_F25) return "F" + (code - GLFW_KEY_F1 + 1);
            if (code == GLFW_KEY_SPACE) return "Space";
            if (code > GLFW_KEY_SPACE && code <= GLFW_KEY_GRAVE_ACCENT) return String.valueOf((char) code);
            return "Key " + code;
        }
    }
}
