package net.minecraft;

import java.util.function.Predicate;

/** Stand-in for Minecraft's ProjectileUtil: the entity ray. */
public final class class_1675 {
    private class_1675() {}

    /**
     * The nearest entity, other than the source, whose box the segment from → to crosses, among
     * those in the search box that pass the predicate, within the squared distance; null when none.
     */
    public static class_3966 method_18075(class_1297 source, class_243 from, class_243 to, class_238 box, Predicate<class_1297> predicate, double maxSquaredDistance) {
        class_1297 nearest = null;
        double nearestSquared = maxSquaredDistance;
        double lengthSquared = square(to.field_1352 - from.field_1352) + square(to.field_1351 - from.field_1351) + square(to.field_1350 - from.field_1350);
        for (class_1297 entity : source.method_73183().entities) {
            if (entity == source || !entity.method_5829().intersects(box) || !predicate.test(entity)) {
                continue;
            }
            double fraction = entity.method_5829().clip(from, to);
            double squared = fraction * fraction * lengthSquared;
            if (fraction >= 0 && squared <= nearestSquared) {
                nearest = entity;
                nearestSquared = squared;
            }
        }
        return nearest == null ? null : new class_3966(nearest);
    }

    private static double square(double value) {
        return value * value;
    }
}
