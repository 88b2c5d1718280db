package net.minecraft;

/** Stand-in for the game window: 854x480 at GUI scale 2. */
public class class_1041 {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    public static final int SCALE = 2;

    public int method_4486() {
        return WIDTH / SCALE;
    }

    public int method_4502() {
        return HEIGHT / SCALE;
    }
}
