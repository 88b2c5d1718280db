package net.fabricmc.api;

/** Stand-in for Fabric Loader's annotation that marks client-only code. */
public @interface Environment {
    EnvType value();
}
