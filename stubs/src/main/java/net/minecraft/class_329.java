package net.minecraft;

/** Stand-in for Minecraft's InGameHud: it keeps the overlay message above the hotbar. */
public final class class_329 {
    /** Host side: the message on screen, null before the first. */
    public class_2561 overlayMessage;

    /**
     * tinted is ignored and the message never expires here, unlike the game.
     */
    public void method_1758(class_2561 message, boolean tinted) {
        overlayMessage = message;
    }
}
