package com.cyvira.apiversioning.annotation;

/**
 * The versions from "from" up to and including "to"; a negative "to" (the "-1.0" default of
 * {@link VersionedResource#to()}) leaves the range open at the top. Ranges are ordered by their
 * lower bound, then by their upper bound (an open one being the highest).
 */
public class VersionRange implements Comparable<VersionRange> {

    private final Version from;
    private final Version to;

    /**
     * @throws IllegalArgumentException when either bound is not a version
     */
    public VersionRange(final String from, final String to) {
        this.from = new Version(from);
        this.to = new Version(to);
    }

    /**
     * Whether the given version lies in this range.
     *
     * @throws IllegalArgumentException when the text is not a version
     */
    public boolean includes(final String version) {
        final Version other = new Version(version);
        // Both bounds are inclusive: from 2.0 to -1.0 includes 2.0 and 10.0 but not 1.9.
        return other.compareTo(from) >= 0 && (to.isNegative() || other.compareTo(to) <= 0);
    }

    @Override
    public int compareTo(final VersionRange other) {
        final int result = from.compareTo(other.from);
        if (result != 0) {
            return result;
        }
        // With the same lower bound, an open range sorts after a closed one, and two open ranges
        // compare equal whatever their negative top.
        if (to.isNegative() || other.to.isNegative()) {
            return Boolean.compare(to.isNegative(), other.to.isNegative());
        }
        return to.compareTo(other.to);
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof VersionRange && compareTo((VersionRange) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Every open top hashes as -1, matching equals, which treats all negative tops alike.
        return from.hashCode() * 31 + (to.isNegative() ? -1 : to.hashCode());
    }

    @Override
    public String toString() {
        return "versions=[" + from + "," + (to.isNegative() ? "" : to.toString()) + "]";
    }
}
