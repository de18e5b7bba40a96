package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget: a box on a screen with a message. */
public abstract class class_339 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Host side: the text that the widget shows. */
    public class_2561 message() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(null, message(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
