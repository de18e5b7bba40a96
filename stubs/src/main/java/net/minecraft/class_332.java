package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's DrawContext: it keeps every text drawn, with its position, for the host to print.
 * Colours are ARGB, as in the game: a text with zero alpha is not drawn.
 */
public final class class_332 {
    /** Host side: the texts drawn, in order. A centred text keeps its centre as x. */
    public final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(int x, int y, String text) {
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        if (color >>> 24 == 0) return;
        drawn.add(new Drawn(centerX, y, text.getString()));
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        if (color >>> 24 == 0) return;
        drawn.add(new Drawn(x, y, text.getString()));
    }
}
