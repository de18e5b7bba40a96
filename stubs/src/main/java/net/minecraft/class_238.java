package net.minecraft;

/** Stand-in for Minecraft's Box: an axis-aligned box. */
public class class_238 {
    final double minX;
    final double minY;
    final double minZ;
    final double maxX;
    final double maxY;
    final double maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public boolean method_1008(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public class_238 method_1014(double value) {
        return new class_238(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    /** Grows the box in the direction of the vector only. */
    public class_238 method_18804(class_243 vec) {
        return new class_238(
            minX + Math.min(vec.field_1352, 0), minY + Math.min(vec.field_1351, 0), minZ + Math.min(vec.field_1350, 0),
            maxX + Math.max(vec.field_1352, 0), maxY + Math.max(vec.field_1351, 0), maxZ + Math.max(vec.field_1350, 0));
    }

    boolean intersects(class_238 box) {
        return minX < box.maxX && maxX > box.minX && minY < box.maxY && maxY > box.minY && minZ < box.maxZ && maxZ > box.minZ;
    }

    /** The squared distance from a point to the nearest point of the box, 0 inside. */
    double squaredDistance(class_243 point) {
        double dx = Math.max(Math.max(minX - point.field_1352, point.field_1352 - maxX), 0);
        double dy = Math.max(Math.max(minY - point.field_1351, point.field_1351 - maxY), 0);
        double dz = Math.max(Math.max(minZ - point.field_1350, point.field_1350 - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }

    /** Where the segment from → to enters the box, as a fraction 0 to 1 of its length; -1 when it misses. */
    double clip(class_243 from, class_243 to) {
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double enter = 0;
        double exit = 1;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return -1;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? enter : -1;
    }
}
