package com.lantevik.filemanager;

/**
 * Attribute id arrays, built once when the class loads.
 */
public final class Styleable {

    public static final int[] attributeIds;

    // Attribute id arrays; only attributeIds is kept.
    static {
        int[] nineteenAppAttrs = {2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043,
                2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051,
                2130772052, 2130772053, 2130772054, 2130772055};
        (new int[1])[0] = 16842931;
        int[] sevenAppAttrs = {2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006};
        (new int[1])[0] = 16843071;
        int[] fiveAppAttrs = {2130772038, 2130772042, 2130772043, 2130772047, 2130772049};
        int[] twoAppAttrs = {2130772106, 2130772107};
        int[] leadingAppAttrs = {2130771968, 2130771969, 2130771970};
        (new int[1])[0] = 2130772109;
        int[] threeAppAttrs = {2130772046, 2130772085, 2130772086};
        int[] fourteenAppAttrs = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
                2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
        int[] sixFrameworkAttrs = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        int[] seventeenMixedAttrs = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130772077, 2130772078, 2130772079, 2130772080};
        int[] eightFrameworkAttrs = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 16843832};
        int[] fiveMixedAttrs = {16843039, 16843296, 16843364, 2130772090, 2130772091};
        int[] tenMixedAttrs = {16842927, 16843125, 16843126, 16843362, 16843436, 16843437, 2130772081, 2130772082,
                2130772083, 2130772084};
        int[] sixAppAttrs = {2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076};
        // Twelve consecutive ids, so valid indices are 0 to 11. The field is final but its
        // elements can still be written, so callers must not modify them.
        attributeIds = new int[]{R.attr.tree_expandable, R.attr.tree_collapsedIcon, R.attr.tree_expandedIcon,
                R.attr.tree_lineIcon, R.attr.tree_leafIcon, R.attr.tree_topIcon, R.attr.tree_bottomIcon,
                R.attr.tree_indentWidth, R.attr.tree_collapsible, R.attr.tree_rowGravity, R.attr.tree_rowBackground,
                R.attr.tree_selectedBackground};
        int[] threeMixedAttrs = {16842970, 2130772056, 2130772057};
        int[] fourAppAttrs = {2130771985, 2130771986, 2130771987, 2130771988};
        int[] elevenAppAttrs = {2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995,
                2130771996, 2130771997, 2130771998, 2130771999};
    }
}
