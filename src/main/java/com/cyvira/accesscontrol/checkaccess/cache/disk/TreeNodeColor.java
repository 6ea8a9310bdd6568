package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * Enumeration representing the node colors.
 */
public enum TreeNodeColor {
    /**
     * Persisted by ordinal, so BLACK must stay 0 and RED 1.
     */
    BLACK, RED;

    /**
     * Get a color flipped as compared to this one.
     *
     * @return the color flipped as compared to this one.
     */
    public TreeNodeColor flipped() {
        // Every color maps to the other, so flipping twice gives back the original color.
        return (this == BLACK) ? RED : BLACK;
    }
}
