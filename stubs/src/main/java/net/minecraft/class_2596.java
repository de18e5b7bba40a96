package net.minecraft;

/** Stand-in for Minecraft's Packet: what the client sends to the server. */
public interface class_2596 {
}
