package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.assetservice.providers.mssql.util.Constants;
import com.cyvira.nbenums.domain.enums.WorkloadType;

/**
 * The workload this provider serves: its name as the asset service knows it and its display name,
 * the one the program's workload types give it.
 */
public enum WorkloadTypeEnum {

    /**
     * The display name is read from WorkloadType once, when the enum is loaded.
     */
    SQL_SERVER(Constants.WORKLOAD_NAME, WorkloadType.SQL_SERVER.getDisplayName());

    /**
     * getName() returns this value, while the enum's own name() still gives "SQL_SERVER".
     */
    private final String name;
    private final String displayName;

    WorkloadTypeEnum(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
}
