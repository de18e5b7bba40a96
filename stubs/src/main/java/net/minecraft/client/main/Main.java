package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Stand-in for the game's start: opens the client's window, calls the mods' "client" entry points,
 * and plays one short scene. The player, in the air with a Netherite Spear in hand and a Mace in
 * slot 1, left-clicks a mob in front of them; then the client ticks a few times. It prints what
 * the client sent to the server and the overlay text.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) {
        class_310 client = class_310.method_1551();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }

        class_638 world = new class_638(class_1937.OVERWORLD);
        class_746 player = client.join(world);
        player.setPos(0.5, 65.2, 0.5);
        player.velocity = new class_243(0, -0.2, 0);
        player.method_31548().method_67533().set(0, new class_1799(class_1802.field_63390));
        player.method_31548().method_67533().set(1, new class_1799(class_1802.field_49814));
        class_1309 mob = new class_1309(world);
        mob.setPos(0.5, 65.0, 2.5);
        mob.onGround = true;
        world.add(mob);

        System.out.println("left click on the mob, in the air, with " + player.method_6047() + " in hand");
        client.method_1536();
        for (int tick = 1; tick <= 4; tick++) {
            client.method_1574();
        }
        for (class_2596 packet : player.field_3944.sent) {
            System.out.println("sent: " + packet);
        }
        System.out.println("overlay: " + client.field_1705.overlayMessage);
        System.out.println("selected slot: " + player.method_31548().method_67532());
        System.exit(0);
    }
}
