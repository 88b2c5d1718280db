package net.minecraft;

/** Stand-in for the game's button: a labelled box that draws itself and runs its action on a click inside. */
public class class_4185 {
    public interface OnPress {
        void onPress(class_4185 button);
    }

    private class_2561 message;
    private final OnPress onPress;
    private int x, y, width, height;

    private class_4185(class_2561 message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    /** Starts a button; method_46434 places it and method_46431 finishes it. */
    public static class_4185 method_46430(class_2561 message, OnPress onPress) {
        return new class_4185(message, onPress);
    }

    public class_4185 method_46434(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public class_4185 method_46431() {
        return this;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    void render(class_332 graphics, class_327 font, int mouseX, int mouseY) {
        graphics.method_25294(x, y, x + width, y + height, isOver(mouseX, mouseY) ? 0xFF6A6A6A : 0xFF3C3C3C);
        graphics.method_73198(x, y, width, height, 0xFF000000);
        graphics.method_25300(font, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    void click(double mouseX, double mouseY) {
        // Unlike the game's button, a click here plays no sound and has no active or visible
        // check.
        if (isOver(mouseX, mouseY)) onPress.onPress(this);
    }

    private boolean isOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
