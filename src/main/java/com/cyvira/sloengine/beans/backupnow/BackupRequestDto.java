package com.cyvira.sloengine.beans.backupnow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Attributes of a manual backup request sent to the admin backup-now API.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupRequestDto {
    /**
     * Omitted from the request JSON when null.
     */
    private String policyName;
}
