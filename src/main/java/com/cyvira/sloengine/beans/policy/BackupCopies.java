/*
 * Jackson mapping of a list of copies and a priority, with addCopy to build the list one copy at a
 * time.
 */
package com.cyvira.sloengine.beans.policy;

import com.cyvira.sloengine.beans.retention.RetentionPeriod;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The copies a policy schedule makes.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupCopies {
    /**
     * Stays null until addCopy or the setter fills it, and a null list is left out of the JSON.
     */
    private List<Copy> copies;

    /**
     * A primitive, so it defaults to 0 and is always written, because NON_NULL skips only nulls.
     */
    private int priority;

    /**
     * Appends one copy with the given failure strategy, media owner, storage, volume pool and
     * retention.
     */
    public void addCopy(FailStrategy failStrategy, String mediaOwner, String storage, String volumePool,
            RetentionPeriod retentionPeriod) {
        Copy copy = new Copy();
        copy.setFailStrategy(failStrategy);
        copy.setMediaOwner(mediaOwner);
        copy.setStorage(storage);
        copy.setVolumePool(volumePool);
        copy.setRetentionPeriod(retentionPeriod);
        // The list is created on first use, so copies appended after a JSON read with no copies
        // still have a list to go into.
        if (null == copies) {
            copies = new ArrayList<>();
        }
        copies.add(copy);
    }
}
