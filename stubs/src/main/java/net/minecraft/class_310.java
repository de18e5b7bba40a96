package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's MinecraftClient: the one client, with its window, the world and player
 * it has joined, the open screen, and the tick that Fabric API's end-tick listeners follow.
 */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_636 field_1761;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329();
    final class_327 textRenderer = new class_327();
    private final class_1041 window = new class_1041("Minecraft 1.21.11 (stand-in)");

    private class_310() {
        // Key presses reach the open screen, as the game's keyboard handler passes them on.
        GLFW.glfwSetKeyCallback(window.method_4490(), (handle, key, scancode, action, mods) -> {
            if (action != GLFW.GLFW_RELEASE && field_1755 != null) {
                field_1755.method_25404(new class_11908(key, scancode, mods));
            }
        });
    }

    /** The one client; the first call opens its window. */
    public static class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Host side: the player joins the world, with a new network handler and interaction manager. */
    public class_746 join(class_638 world) {
        class_634 networkHandler = new class_634();
        field_1687 = world;
        field_1724 = new class_746(world, networkHandler);
        field_1761 = new class_636(networkHandler);
        world.add(field_1724);
        return field_1724;
    }

    /** One client tick: the window's events first, then the end-tick listeners. */
    public void method_1574() {
        GLFW.glfwPollEvents();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The left click: attacks the entity under the crosshair, within the reach of 3, and swings. */
    public boolean method_1536() {
        if (field_1724 == null || field_1761 == null) {
            return false;
        }
        class_243 eyes = field_1724.method_33571();
        class_243 reach = field_1724.method_5828(1.0F).method_1021(3.0);
        class_3966 hit = class_1675.method_18075(field_1724, eyes, eyes.method_1019(reach),
            field_1724.method_5829().method_18804(reach).method_1014(1.0), class_1297::method_5863, 9.0);
        if (hit != null) {
            field_1761.method_2918(field_1724, hit.method_17782());
        }
        field_1724.method_6104(class_1268.field_5808);
        return hit != null;
    }

    /**
     * Null just clears the screen here; the game opens the title screen without a world and calls
     * removed on the old one.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            // The raw window size is passed here; the game passes the scaled size.
            screen.init(this, window.width, window.height);
        }
    }
}
