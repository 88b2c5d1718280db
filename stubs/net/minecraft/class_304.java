package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the game's key binding: a bound key, its queued presses, and the key-to-binding lookup. */
public class class_304 {
    /** The game's list of bindings, which KeyBindingHelper adds to and options.txt lists. */
    public static final List<class_304> ALL = new ArrayList<>();
    private static final Map<class_3675.class_306, class_304> BY_KEY = new HashMap<>();

    final String name;
    class_3675.class_306 key;
    private int presses;

    public class_304(String name, class_3675.class_307 type, int code, class_11900 category) {
        this.name = name;
        this.key = type.method_1447(code);
    }

    public class_2561 method_16007() {
        return class_2561.method_43470(key.name());
    }

    public void method_1422(class_3675.class_306 key) {
        this.key = key;
    }

    /** Rebuilds the key-to-binding lookup from all bindings. */
    public static void method_1426() {
        BY_KEY.clear();
        for (class_304 binding : ALL) BY_KEY.put(binding.key, binding);
    }

    /** Consumes one queued press; false when none is left. */
    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    /** For the host: queues a press on the binding that the key is bound to, if any. */
    public static void press(class_3675.class_306 key) {
        class_304 binding = BY_KEY.get(key);
        if (binding != null) binding.presses++;
    }

    /** A key binding category, named by its id. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
