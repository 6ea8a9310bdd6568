package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * Holds three offsets into the cache data for one follow entry. Offset 0 means "not present" for
 * each, so 0 can never be a real record offset.
 */
public class FollowData {

    /**
     * Offset that indicates no managed object.
     */
    public static final int NO_MANAGED_OBJECT  = 0;

    /**
     * Offset that indicates no follow node.
     */
    public static final int NO_FOLLOW_NODE = 0;

    /**
     * Offset that indicates no AD counts.
     */
    public static final int NO_AD_COUNTS = 0;

    /**
     * Offset of the managed object.
     */
    private int managedObjectOffset;

    /**
     * Offset of the follow node.
     */
    private int followNodeOffset;

    /**
     * Offset of the AD counts record.
     */
    private int adCountOffset;

    public FollowData() {
        this(NO_MANAGED_OBJECT, NO_FOLLOW_NODE, NO_AD_COUNTS);
    }

    public FollowData(int managedObjectOffset, int followNodeOffset, int adCountOffset) {
        this.managedObjectOffset = managedObjectOffset;
        this.followNodeOffset = followNodeOffset;
        this.adCountOffset = adCountOffset;
    }

    public int getManagedObjectOffset() {
        return managedObjectOffset;
    }

    public void setManagedObjectOffset(int value) {
        this.managedObjectOffset = value;
    }

    public int getFollowNodeOffset() {
        return followNodeOffset;
    }

    public void setFollowNodeOffset(int value) {
        this.followNodeOffset = value;
    }

    public int getAdCountOffset() {
        return adCountOffset;
    }

    public void setAdCountOffset(int value) {
        this.adCountOffset = value;
    }

    /**
     * Checks if this Follow Data contains follow data or not.
     *
     * @return true if none of the offsets are set, false otherwise.
     */
    public boolean isEmpty() {
        // Since all three sentinels are 0, this is true only when every offset is 0, as after the
        // no-argument constructor.
        return managedObjectOffset == NO_MANAGED_OBJECT
                && followNodeOffset == NO_FOLLOW_NODE
                && adCountOffset == NO_AD_COUNTS;
    }

    @Override
    public String toString() {
        return String.format("[O=%d, F=%d, AD=%d]",
                managedObjectOffset,
                followNodeOffset,
                adCountOffset);
    }
}
