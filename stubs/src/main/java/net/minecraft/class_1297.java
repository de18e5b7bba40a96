/*
 * Position, look, motion and the ground flag are plain public fields; being alive here depends
 * only on the removed flag, and subclasses add their own conditions.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's Entity: position, look, motion and box in a world. The host moves it
 * by setting its public fields; nothing here simulates physics.
 */
public class class_1297 {
    private final class_1937 world;
    private final double width;
    private final double height;
    private final double eyeHeight;
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public class_243 velocity = new class_243(0, 0, 0);
    public boolean onGround;
    public boolean removed;
    public double field_6017;

    protected class_1297(class_1937 world, double width, double height, double eyeHeight) {
        this.world = world;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** Host side: moves the entity. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_5863() {
        return method_5805();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public boolean method_24828() {
        return onGround;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight, z);
    }

    /** The unit vector of the look: yaw 0 faces +z, a positive pitch looks down. */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored and no earlier rotation is kept, so the look never blends with the
        // previous tick, unlike the game, which interpolates it.
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(-yaw);
        return new class_243(Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public class_5455 method_56673() {
        return world.registries;
    }

    public class_1937 method_73183() {
        return world;
    }
}
