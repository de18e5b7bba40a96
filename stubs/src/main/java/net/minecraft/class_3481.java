package net.minecraft;

/** Stand-in for Minecraft's BlockTags: the tag that the parts read. */
public final class class_3481 {
    public static final class_6862<class_2248> field_15463 = new class_6862<>("rails");

    private class_3481() {}
}
