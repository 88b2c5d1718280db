package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/** Stand-in for the game's screen: set up by the host at a size, draws its buttons, ESC closes it. */
public class class_437 {
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;
    private final List<class_4185> buttons = new ArrayList<>();

    protected class_437(class_2561 title) {
    }

    /** For the host: sets the screen up for the client at the scaled size, then calls init. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_4185> T method_37063(T button) {
        buttons.add(button);
        return button;
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        for (class_4185 button : buttons) button.render(graphics, field_22793, mouseX, mouseY);
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** For the host: a key press; ESC closes the screen. */
    public void keyPressed(int key) {
        if (key == GLFW.GLFW_KEY_ESCAPE) method_25419();
    }

    /** For the host: a left click at the scaled cursor position goes to the buttons under it. */
    public void mouseClicked(double mouseX, double mouseY) {
        for (class_4185 button : List.copyOf(buttons)) button.click(mouseX, mouseY);
    }
}
