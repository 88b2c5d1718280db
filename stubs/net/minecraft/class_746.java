package net.minecraft;

/** Stand-in for the player: only the yaw, 0 facing south, which the host turns with the mouse. */
public class class_746 {
    public float yaw;

    public float method_36454() {
        return yaw;
    }
}
