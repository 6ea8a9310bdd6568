package com.cyvira.apiversioning.annotation;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An API version of the form &lt;major&gt;.&lt;minor&gt; (a missing minor is 0), ordered by major
 * and then minor number: 2.0 &lt; 2.1 &lt; 10.0. A negative version ("-1.0") is allowed; a version
 * range uses it to mean "no upper bound".
 */
public class Version implements Comparable<Version> {

    /**
     * Major may be negative, minor may not: "2" parses as 2.0, while "1.2.3" and "v2" are
     * rejected.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(-?\\d+)(?:\\.(\\d+))?");

    private final int major;
    private final int minor;

    /**
     * @throws IllegalArgumentException when the text is not a version
     */
    public Version(final String version) {
        // Null is matched as empty text, so it fails with IllegalArgumentException rather than
        // NullPointerException; surrounding spaces are ignored.
        final Matcher matcher = VERSION_PATTERN.matcher(version == null ? "" : version.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Invalid version: " + version);
        }
        // Digits beyond int range pass the pattern but make parseInt throw NumberFormatException,
        // itself an IllegalArgumentException.
        this.major = Integer.parseInt(matcher.group(1));
        this.minor = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
    }

    public boolean isNegative() {
        return major < 0;
    }

    @Override
    public int compareTo(final Version other) {
        final int result = Integer.compare(major, other.major);
        return result != 0 ? result : Integer.compare(minor, other.minor);
    }

    @Override
    public boolean equals(final Object obj) {
        // "2" equals "2.0"; hashCode agrees because both hash the parsed numbers.
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor);
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
