package de.belnelio.spearcombat;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import de.belnelio.spearcombat.config.CombatConfig;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_4185;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * The tests' host, shared by both parts: it starts the part once as the game does (through the
 * agent's mixins and the "client" entry points), sets up scenes, plays the player's input (keys on
 * the X display, clicks, placements) and the server's part, and reads what the client sent.
 */
final class Host {
    /**
     * Started once, when the class is first used; every test in the run shares this client.
     */
    static final class_310 CLIENT = start();
    static class_638 world;
    static class_746 player;
    static class_1309 mob;

    private Host() {}

    private static class_310 start() {
        // Only plain files are expected in config/. A leftover directory that isn't empty makes
        // Files.delete throw, and so does the start.
        try (Stream<Path> old = Files.exists(Path.of("config")) ? Files.list(Path.of("config")) : Stream.empty()) {
            for (Path file : old.toList()) {
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        class_310 client = class_310.method_1551();
        // Every "client" entry point runs once, as the game would run it, before any scene exists.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        return client;
    }

    /** The part's config file, the only .json file in config/. */
    static String configFile() throws IOException {
        try (Stream<Path> files = Files.list(Path.of("config"))) {
            // The first .json file found is read. With none, orElseThrow fails the calling test.
            return Files.readString(files.filter(file -> file.toString().endsWith(".json")).findFirst().orElseThrow());
        }
    }

    static class_746 scene() {
        return scene(class_1937.OVERWORLD);
    }

    /**
     * Ends what the last scene left running (master off, as the player would), restores the
     * default settings, and joins a new world: the player stands at (0.5, 65.2, 0.5) looking
     * along +z at a mob 2 blocks ahead, with an empty hotbar and slot 0 selected.
     */
    static class_746 scene(class_5321<class_1937> dimension) {
        // Closing the screen, releasing the use key and switching the master off, then ticking,
        // ends whatever the last test left running.
        CLIENT.method_1507(null);
        CLIENT.field_1690.field_1904.pressed = false;
        SpearCombatClient.CONFIG.masterEnabled = false;
        CLIENT.method_1574();
        // The fresh default config is saved and ticked once more before the new world is joined.
        SpearCombatClient.CONFIG = new CombatConfig();
        SpearCombatClient.CONFIG.save();
        CLIENT.method_1574();
        // Cleared so that overlay() gives null until the part shows a new message.
        CLIENT.field_1705.overlayMessage = null;

        world = new class_638(dimension);
        player = CLIENT.join(world);
        player.setPos(0.5, 65.2, 0.5);
        player.onGround = true;
        mob = new class_1309(world);
        // The mob stands 0.2 below the player's y, at z 2.5: 2 blocks ahead along +z.
        mob.setPos(0.5, 65.0, 2.5);
        mob.onGround = true;
        world.add(mob);
        return player;
    }

    static class_1799 give(int slot, class_1792 item) {
        class_1799 stack = new class_1799(item);
        // This replaces any stack in the slot. The stack is returned so callers can enchant it or
        // mark it charged.
        player.method_31548().method_67533().set(slot, stack);
        return stack;
    }

    /** In the air, falling 2 blocks so far and moving down. */
    static void fall() {
        player.onGround = false;
        player.field_6017 = 2.0;
        player.velocity = new class_243(0, -0.5, 0);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            CLIENT.method_1574();
        }
    }

    /** The left click. */
    static void click() {
        CLIENT.method_1536();
    }

    /** The right click with the selected item on the top of a block. */
    static void useOn(class_2338 pos) {
        // Always with the main hand, on the block's up face, with the inside flag false.
        CLIENT.field_1761.method_2896(player, class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
    }

    static void stone(class_2338 pos) {
        world.setBlock(pos, class_2246.STONE.defaultState());
    }

    static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (class_2596 packet : player.field_3944.sent) {
            sent.add(packet.toString());
        }
        return sent;
    }

    static String overlay() {
        return CLIENT.field_1705.overlayMessage == null ? null : CLIENT.field_1705.overlayMessage.getString();
    }

    /** Presses the keys (GLFW key codes) on the X display and waits until the window has them. */
    static void down(int... keys) {
        xdotool("keydown", keys);
    }

    static void up(int... keys) {
        xdotool("keyup", keys);
    }

    private static void xdotool(String action, int... keys) {
        List<String> command = new ArrayList<>(List.of("xdotool", "mousemove", "100", "100", action));
        for (int key : keys) {
            // Left Alt maps to "Alt_L". Any other code is taken as a character and lowercased:
            // GLFW letter codes equal their uppercase ASCII, so 65 (A) becomes "a". Only letters
            // and digits map this way.
            command.add(key == GLFW.GLFW_KEY_LEFT_ALT ? "Alt_L" : String.valueOf((char) Character.toLowerCase(key)));
        }
        try {
            // After xdotool exits, events are polled until GLFW reports each key in the wanted
            // state. Key callbacks therefore run here, without a game tick.
            new ProcessBuilder(command).inheritIO().start().waitFor();
            int wanted = action.equals("keydown") ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
            long window = CLIENT.method_22683().method_4490();
            // One 5-second deadline covers all the keys together, with a poll every 5 ms.
            long deadline = System.nanoTime() + 5_000_000_000L;
            for (int key : keys) {
                while (GLFW.glfwGetKey(window, key) != wanted) {
                    if (System.nanoTime() > deadline) {
                        fail("the window did not get " + command);
                    }
                    GLFW.glfwPollEvents();
                    Thread.sleep(5);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Mod Menu's part: the "modmenu" entry point's screen, opened over a parent screen. */
    static class_437 openConfigScreen(class_437 parent) {
        // Only the first "modmenu" entry point is used.
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        CLIENT.method_1507(modMenu.getModConfigScreenFactory().create(parent));
        // Returns whatever screen is open after opening, not the created instance.
        return CLIENT.field_1755;
    }

    static class_437 parentScreen() {
        // The empty anonymous subclass gives each call a new instance, so assertSame can tell this
        // parent apart.
        return new class_437(class_2561.method_43470("Mods")) {
        };
    }

    /** The texts that the open screen draws. */
    static List<String> drawn() {
        class_332 context = new class_332();
        // Rendered with the mouse at (0, 0) and a zero tick delta into a context that records the
        // texts.
        CLIENT.field_1755.method_25394(context, 0, 0, 0.0F);
        return context.drawn.stream().map(class_332.Drawn::text).toList();
    }

    /** The player's click on the button that shows the text. */
    static void press(String text) {
        for (class_339 widget : CLIENT.field_1755.widgets()) {
            // Only buttons whose message matches the whole text exactly; the first match is
            // pressed.
            if (widget instanceof class_4185 button && widget.message().getString().equals(text)) {
                button.press();
                return;
            }
        }
        fail("no button " + text + " in " + drawn());
    }
}
