package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayNetworkHandler: it keeps every packet that the client sends. */
public final class class_634 {
    /** Host side: the packets in the order they were sent. */
    public final List<class_2596> sent = new ArrayList<>();

    public void method_52787(class_2596 packet) {
        sent.add(packet);
    }
}
