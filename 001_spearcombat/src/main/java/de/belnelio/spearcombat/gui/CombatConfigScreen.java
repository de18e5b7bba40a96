/*
 * Shows a two-page settings screen that edits SpearCombatClient.CONFIG in place. Page 0 lists the
 * toggle hotkeys, the timing-mode button and a link to page 1. Page 1 holds the two mace-mode
 * buttons and the mode-cycle hotkey. A hotkey button arms waitingFor, and the next key press that
 * is not ALT is written into that Hotkey. Each change calls CONFIG.save at once, and closing saves
 * again before handing parent to field_22787.method_1507.
 */
package de.belnelio.spearcombat.gui;

import de.belnelio.spearcombat.SpearCombatClient;
import de.belnelio.spearcombat.config.CombatConfig;

import java.util.function.Supplier;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class CombatConfigScreen extends class_437 {
    /**
     * Stored so that closing can pass it back.
     */
    private final class_437 parent;
    /**
     * The Hotkey object held by CONFIG itself, so writing its fields changes the config directly;
     * null while no key is being captured.
     */
    private CombatConfig.Hotkey waitingFor;
    private String waitingName;
    /**
     * 0 is the main page and 1 is the swapper/stun page. Both method_25426 and the draw method
     * read it.
     */
    private int page = 0;

    public CombatConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Better CPvP Cart Mace Swapper"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = field_22789 / 2;
        // Page 0 rows sit at 38, 65 and on to 200. The timing button follows at 230 and the page
        // link at 260.
        int y = 38;

        if (page == 0) {
            addKeyOnlyRow(cx, y, "Toggle ALL modules", () -> SpearCombatClient.CONFIG.masterKey, "Master");
            y += 27;

            addKeyOnlyRow(cx, y, "Toggle Spear → Mace", () -> SpearCombatClient.CONFIG.spearMaceKey, "Spear → Mace");
            y += 27;

            addKeyOnlyRow(cx, y, "Toggle Stun Slam", () -> SpearCombatClient.CONFIG.stunSlamKey, "Stun Slam");
            y += 27;

            addKeyOnlyRow(cx, y, "Toggle Auto Anchor", () -> SpearCombatClient.CONFIG.anchorKey, "Auto Anchor");
            y += 27;

            addKeyOnlyRow(cx, y, "Toggle X-Bow Carting", () -> SpearCombatClient.CONFIG.cartKey, "X-Bow Carting");
            y += 27;

            addKeyOnlyRow(cx, y, "Toggle Apple → Lunge Spear → Apple", () -> SpearCombatClient.CONFIG.itemSwapperKey, "Apple → Lunge Spear → Apple");
            y += 27;

            addKeyOnlyRow(cx, y, "Toggle Item/Fist/Wind Charge → Mace → Back", () -> SpearCombatClient.CONFIG.maceSwapperKey, "Mace Swapper");
            y += 30;

            // The label text is built once when the button is made, so the handler sets it again
            // after flipping the mode.
            method_37063(class_4185.method_46430(timingModeText(), b -> {
                SpearCombatClient.CONFIG.timingMode = SpearCombatClient.CONFIG.timingMode.next();
                SpearCombatClient.CONFIG.save();
                b.method_25355(timingModeText());
            }).method_46434(cx - 150, y, 300, 20).method_46431());

            y += 30;

            // page is set before method_41843 runs, so the widgets built next come from the page 1
            // branch.
            method_37063(class_4185.method_46430(class_2561.method_43470("Swapper / Stun settings →"), b -> {
                page = 1;
                method_41843();
            }).method_46434(cx - 100, y, 200, 20).method_46431());
        } else {
            // Page 1 places the buttons at y 38, 68 and 98, and the back link at 143.
            method_37063(class_4185.method_46430(maceSwapperModeText(), b -> {
                SpearCombatClient.CONFIG.maceSwapperMode = SpearCombatClient.CONFIG.maceSwapperMode.next();
                SpearCombatClient.CONFIG.save();
                b.method_25355(maceSwapperModeText());
            }).method_46434(cx - 150, y, 300, 20).method_46431());

            y += 30;

            addKeyOnlyRow(cx, y, "Cycle Density / Breach", () -> SpearCombatClient.CONFIG.maceModeKey, "Mace Mode");
            y += 30;

            method_37063(class_4185.method_46430(stunMaceText(), b -> {
                SpearCombatClient.CONFIG.stunSlamMaceMode = SpearCombatClient.CONFIG.stunSlamMaceMode.next();
                SpearCombatClient.CONFIG.save();
                b.method_25355(stunMaceText());
            }).method_46434(cx - 150, y, 300, 20).method_46431());

            y += 45;

            method_37063(class_4185.method_46430(class_2561.method_43470("← Main settings"), b -> {
                page = 0;
                method_41843();
            }).method_46434(cx - 100, y, 200, 20).method_46431());
        }

        // Added on both pages, 27 above the bottom edge given by field_22790.
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(cx - 75, field_22790 - 27, 150, 20)
                .method_46431());
    }

    /**
     * The label button spans cx-155 to cx+35 and the key button spans cx+45 to cx+155, leaving a
     * 10-pixel gap.
     */
    private void addKeyOnlyRow(int cx, int y, String label, Supplier<CombatConfig.Hotkey> keySupplier, String keyName) {
        // The empty handler makes this button a plain label.
        method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> {}).method_46434(cx - 155, y, 190, 20).method_46431());

        // The supplier is read again on click, so capture targets whatever Hotkey the CONFIG field
        // holds at that moment.
        method_37063(class_4185.method_46430(keyText(keySupplier.get()), b -> {
            waitingFor = keySupplier.get();
            waitingName = keyName;
            b.method_25355(class_2561.method_43470("Press key…"));
        }).method_46434(cx + 45, y, 110, 20).method_46431());
    }

    private class_2561 timingModeText() {
        return class_2561.method_43470("Timing: " + SpearCombatClient.CONFIG.timingMode.displayName());
    }

    private class_2561 stunMaceText() {
        return class_2561.method_43470("Stun Slam Mace: " + SpearCombatClient.CONFIG.stunSlamMaceMode.displayName());
    }

    private class_2561 maceSwapperModeText() {
        return class_2561.method_43470("Mace Swapper Mace: " + SpearCombatClient.CONFIG.maceSwapperMode.displayName());
    }

    /**
     * For example, key G with alt set reads "ALT + G".
     */
    private class_2561 keyText(CombatConfig.Hotkey hotkey) {
        return class_2561.method_43470((hotkey.alt ? "ALT + " : "") + keyName(hotkey.key));
    }

    private String keyName(int key) {
        if (key == GLFW.GLFW_KEY_UNKNOWN) return "NONE";

        // GLFW names only printable keys and then ignores the scancode 0. Other keys return null
        // and go to the switch below.
        String name = GLFW.glfwGetKeyName(key, 0);
        if (name != null && !name.isBlank()) {
            return name.toUpperCase();
        }

        // A key with no name and no case here, such as F1, shows as "KEY " followed by its numeric
        // code.
        return switch (key) {
            case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> "CTRL";
            case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> "ALT";
            case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> "SHIFT";
            case GLFW.GLFW_KEY_SPACE -> "SPACE";
            default -> "KEY " + key;
        };
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // ALT presses are skipped so ALT can be held while the real key is pressed. Any other key,
        // Escape included, is stored.
        if (waitingFor != null && input.comp_4795() != GLFW.GLFW_KEY_LEFT_ALT && input.comp_4795() != GLFW.GLFW_KEY_RIGHT_ALT) {
            waitingFor.key = input.comp_4795();
            // The result of method_74238 at the moment of the press decides whether ALT becomes
            // part of the hotkey.
            waitingFor.alt = input.method_74238();
            SpearCombatClient.CONFIG.save();
            waitingFor = null;
            waitingName = null;
            // Clears the prompt first, so the rebuilt button shows the new key name.
            method_41843();
            return true;
        }

        // When no key is being captured, the press goes to the default handling.
        return super.method_25404(input);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The base drawing runs first, so the text below lands on top of it.
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 14, 0xFFFFFFFF);

        if (page == 0) {
            // Read each frame, so the help line follows the timing button right after a click.
            String timingHelp = SpearCombatClient.CONFIG.timingMode == CombatConfig.TimingMode.LOCAL_0PING
                    ? "Fast Local: Anchor → Glowstone → Totem → Anchor"
                    : "Server Sync: Anchor → Glowstone → wait → Totem → Anchor";

            context.method_27534(field_22793, class_2561.method_43470(timingHelp), field_22789 / 2, 27, 0xFFAAAAAA);
        }

        if (page == 1) {
            // These lines start at cx-150, level with the left edge of the page's 300-wide
            // buttons, and are not centered.
            context.method_27535(field_22793, class_2561.method_43470("N: Density/Breach • Alt+N: Mace Swapper toggle"), field_22789 / 2 - 150, 27, 0xFFAAAAAA);
            context.method_27535(field_22793, class_2561.method_43470("Apple swapper auto-selects a hotbar Spear with Lunge."), field_22789 / 2 - 150, 125, 0xFFFFFFFF);
            context.method_27535(field_22793, class_2561.method_43470("No Lunge Spear in hotbar = no swap."), field_22789 / 2 - 150, 143, 0xFFAAAAAA);
        }

        if (waitingFor != null) {
            // Shown only while a capture is armed, 42 above the bottom edge.
            context.method_27534(field_22793, class_2561.method_43470("Set hotkey for " + waitingName), field_22789 / 2, field_22790 - 42, 0xFFFFFF55);
        }
    }

    @Override
    public void method_25419() {
        // Saves before leaving; the parent is shown only when field_22787 is set.
        SpearCombatClient.CONFIG.save();
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
