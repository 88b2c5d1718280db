package net.minecraft;

/** Stand-in for the game's frame timing, which the mod does not read. */
public class class_9779 {
}
