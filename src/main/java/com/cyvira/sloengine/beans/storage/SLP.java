package com.cyvira.sloengine.beans.storage;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.EqualsAndHashCode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A storage lifecycle policy as the SLP API describes it.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@EqualsAndHashCode(of = { "operationList", "snapshotOnly" })
public class SLP {
    private String activationTime;

    // Equality and hashCode use only operationList and snapshotOnly, so SLPs that differ only in
    // name, version or activation time compare equal.
    private List<SLPOperation> operationList;

    private String slpName;

    private Integer versionNumber;

    // Never read from or written to JSON, so it is false after deserialization until code sets it.
    @JsonIgnore
    private boolean snapshotOnly;

    private List<String> flagValues;

    /**
     * Flags an SLP may carry, by the value the SLP API uses.
     */
    public enum SLPFlag {
        MANAGED("managed");

        private final String value;

        SLPFlag(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sets or clears one flag.
     */
    public void setSLPFlag(boolean set, SLPFlag flag) {
        if (null == flagValues) {
            flagValues = new ArrayList<>();
        }
        // Removing before adding keeps a single entry for the flag when set, and clears that entry
        // when unset. remove drops only the first match.
        flagValues.remove(flag.getValue());
        if (set) {
            flagValues.add(flag.getValue());
        }
    }

    /**
     * Readies a copy of an SLP to be created for a plan: it gets a new name of the form
     * SLO_UUID_&lt;plan id&gt;_&lt;topology&gt;_&lt;uuid&gt; and no version (the SLP service numbers it).
     */
    public void prepareSlpForPost(String sloId) {
        // A new random UUID on every call, so each call renames the SLP. For example, sloId "42"
        // with replication and duplication gives
        // SLO_UUID_42_Backup_Replication_Duplication_inline_<uuid>.
        this.slpName = "SLO_UUID_" + sloId + "_" + getTopologyName() + "_" + UUID.randomUUID();
        this.versionNumber = null;
    }

    private String getTopologyName() {
        // snapshotOnly wins over whatever operations are listed.
        if (snapshotOnly) {
            return "Snapshot_Only";
        }
        boolean replication = false;
        boolean duplication = false;
        if (null != operationList) {
            for (SLPOperation operation : operationList) {
                // A single matching operation anywhere in the list is enough for each flag. A null
                // list gives Backup_Only.
                replication |= SLPOperation.OpType.REPLICATE_TO_REMOTE_MASTER == operation.getOperationType();
                duplication |= SLPOperation.OpType.DUPLICATE == operation.getOperationType();
            }
        }
        if (replication && duplication) {
            return "Backup_Replication_Duplication_inline";
        }
        return replication ? "Backup_Replication" : (duplication ? "Backup_Duplication" : "Backup_Only");
    }
}
