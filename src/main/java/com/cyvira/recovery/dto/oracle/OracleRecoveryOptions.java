/*
 * Holds the stream count of an Oracle recovery, compared by value.
 */
package com.cyvira.recovery.dto.oracle;

import java.util.Objects;

/**
 * Options of an Oracle recovery: the number of parallel streams.
 */
public class OracleRecoveryOptions {
    /**
     * An Integer, so null means no count was given; no range is enforced here, so zero or negative
     * values pass through.
     */
    private Integer streams;

    public Integer getStreams() {
        return streams;
    }

    public void setStreams(Integer streams) {
        this.streams = streams;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OracleRecoveryOptions other = (OracleRecoveryOptions) obj;
        // Null equals null, so two option objects without a count are equal.
        return Objects.equals(streams, other.streams);
    }

    @Override
    public int hashCode() {
        return Objects.hash(streams);
    }
}
