package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's ModMenuApi: the "modmenu" entry point of a mod. */
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
