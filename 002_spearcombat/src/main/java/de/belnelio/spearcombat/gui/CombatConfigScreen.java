package de.belnelio.spearcombat.gui;

import de.belnelio.spearcombat.SpearCombatClient;
import de.belnelio.spearcombat.config.CombatConfig;

import java.util.function.Supplier;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class CombatConfigScreen extends class_437 {
    private final class_437 parent;
    private CombatConfig.Hotkey waitingFor;
    private String waitingName;
    private int page = 0;
    private class_342 triggerField;
    private class_342 targetField;

    public CombatConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Spear Combat Suite"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = field_22789 / 2;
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
            addKeyOnlyRow(cx, y, "Toggle Apple → Spear → Apple", () -> SpearCombatClient.CONFIG.itemSwapperKey, "Apple → Spear → Apple");
            y += 27;
            addKeyOnlyRow(cx, y, "Toggle Item/Fist/Wind Charge → Mace → Back", () -> SpearCombatClient.CONFIG.maceSwapperKey, "Mace Swapper");
            y += 30;
            method_37063(class_4185.method_46430(class_2561.method_43470("Swapper / Stun settings →"), b -> {
                page = 1;
                method_41843();
            }).method_46434(cx - 100, y, 200, 20).method_46431());
        } else {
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

            y += 39;
            triggerField = new class_342(field_22793, cx - 150, y, 300, 20, class_2561.method_43470("Trigger item"));
            triggerField.method_1880(128);
            triggerField.method_1852(SpearCombatClient.CONFIG.swapTriggerItem);
            triggerField.method_1863(s -> SpearCombatClient.CONFIG.swapTriggerItem = s.trim());
            method_37063(triggerField);

            y += 42;
            targetField = new class_342(field_22793, cx - 150, y, 300, 20, class_2561.method_43470("Spear item"));
            targetField.method_1880(128);
            targetField.method_1852(SpearCombatClient.CONFIG.swapTargetItem);
            targetField.method_1863(s -> SpearCombatClient.CONFIG.swapTargetItem = s.trim());
            method_37063(targetField);

            y += 32;
            method_37063(class_4185.method_46430(class_2561.method_43470("← Main settings"), b -> {
                saveFields();
                page = 0;
                method_41843();
            }).method_46434(cx - 100, y, 200, 20).method_46431());
        }

        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(cx - 75, field_22790 - 27, 150, 20).method_46431());
    }

    private void addKeyOnlyRow(int cx, int y, String label, Supplier<CombatConfig.Hotkey> keySupplier, String keyName) {
        method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> {
        }).method_46434(cx - 155, y, 190, 20).method_46431());
        method_37063(class_4185.method_46430(keyText(keySupplier.get()), b -> {
            waitingFor = keySupplier.get();
            waitingName = keyName;
            b.method_25355(class_2561.method_43470("Press key…"));
        }).method_46434(cx + 45, y, 110, 20).method_46431());
    }

    private class_2561 stunMaceText() {
        return class_2561.method_43470("Stun Slam Mace: " + SpearCombatClient.CONFIG.stunSlamMaceMode.displayName());
    }

    private class_2561 maceSwapperModeText() {
        return class_2561.method_43470("Mace Swapper Mace: " + SpearCombatClient.CONFIG.maceSwapperMode.displayName());
    }

    private class_2561 keyText(CombatConfig.Hotkey hotkey) {
        return class_2561.method_43470((hotkey.alt ? "ALT + " : "") + keyName(hotkey.key));
    }

    private String keyName(int key) {
        if (key == GLFW.GLFW_KEY_UNKNOWN) return "NONE";
        String name = GLFW.glfwGetKeyName(key, 0);
        if (name != null && !name.isBlank()) return name.toUpperCase();
        return switch (key) {
            case GLFW.GLFW_KEY_SPACE -> "SPACE";
            case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> "SHIFT";
            case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> "CTRL";
            case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> "ALT";
            default -> "KEY " + key;
        };
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (waitingFor != null && input.comp_4795() != GLFW.GLFW_KEY_LEFT_ALT && input.comp_4795() != GLFW.GLFW_KEY_RIGHT_ALT) {
            waitingFor.key = input.comp_4795();
            waitingFor.alt = input.method_74238();
            SpearCombatClient.CONFIG.save();
            waitingFor = null;
            waitingName = null;
            method_41843();
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 14, 0xFFFFFFFF);
        if (page == 0) {
            context.method_27534(field_22793, class_2561.method_43470("Timing: LOCAL CLIENT TICKS • no server-state wait"), field_22789 / 2, 27, 0xFFAAAAAA);
        }
        if (page == 1) {
            context.method_27535(field_22793, class_2561.method_43470("N: Density/Breach • Alt+N: Mace Swapper toggle"), field_22789 / 2 - 150, 27, 0xFFAAAAAA);
            context.method_27535(field_22793, class_2561.method_43470("Golden Apple / trigger item ID"), field_22789 / 2 - 150, 125, 0xFFFFFFFF);
            context.method_27535(field_22793, class_2561.method_43470("Spear / target item ID"), field_22789 / 2 - 150, 167, 0xFFFFFFFF);
        }
        if (waitingFor != null) {
            context.method_27534(field_22793, class_2561.method_43470("Set hotkey for " + waitingName), field_22789 / 2, field_22790 - 42, 0xFFFFFF55);
        }
    }

    private void saveFields() {
        if (triggerField != null) SpearCombatClient.CONFIG.swapTriggerItem = triggerField.method_1882().trim();
        if (targetField != null) SpearCombatClient.CONFIG.swapTargetItem = targetField.method_1882().trim();
        SpearCombatClient.CONFIG.save();
    }

    @Override
    public void method_25419() {
        saveFields();
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
