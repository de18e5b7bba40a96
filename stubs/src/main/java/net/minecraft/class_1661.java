package net.minecraft;

import java.util.Arrays;
import java.util.List;

/** Stand-in for Minecraft's PlayerInventory: 36 main stacks (0 to 8 the hotbar) and the selected slot. */
public final class class_1661 {
    private final List<class_1799> main = Arrays.asList(new class_1799[36]);
    private int selected;

    class_1661() {
        main.replaceAll(stack -> class_1799.field_8037);
    }

    public List<class_1799> method_67533() {
        return main;
    }

    public int method_67532() {
        return selected;
    }

    /**
     * No 0 to 8 check here, unlike Minecraft, which throws.
     */
    public void method_61496(int slot) {
        selected = slot;
    }
}
