package net.minecraft;

/** Stand-in for Minecraft's TextRenderer. The stand-in draws text as strings, so it holds nothing. */
public final class class_327 {
}
