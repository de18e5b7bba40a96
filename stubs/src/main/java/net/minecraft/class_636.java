package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayerInteractionManager: each interaction is sent to the server
 * through the network handler. The server's answer is the host's part.
 */
public class class_636 {
    private final class_634 networkHandler;

    public class_636(class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    public void method_2918(class_1657 player, class_1297 target) {
        // The game also syncs the selected slot first and attacks locally.
        networkHandler.method_52787(new class_2824(player.method_6047()));
    }

    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        networkHandler.method_52787(new class_2885(hand, player.method_5998(hand), hit.method_17777(), hit.method_17780()));
        return class_1269.SUCCESS;
    }

    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        networkHandler.method_52787(new class_2886(hand, player.method_5998(hand), player.method_36454(), player.method_36455()));
        return class_1269.SUCCESS;
    }
}
