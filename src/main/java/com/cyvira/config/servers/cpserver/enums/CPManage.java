/*
 * Lists workload management modes, each with one spelling for API payloads and filters and another
 * for stored records. JSON output, toString and filter matching all use the API spelling.
 */
package com.cyvira.config.servers.cpserver.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;

public enum CPManage implements NBFilterEnum {
    NONE("NONE","NONE"),
    CLOUD("CLOUD","CLOUD"),
    ONPREM("ON_PREM","ONPREM");

    String apiManageWorkload;
    String dbManageWorkload;

    CPManage(String apiValue, String dbValue){
        this.apiManageWorkload =apiValue;
        this.dbManageWorkload = dbValue;
    }

    @Override
    public String toString() {
        return this.apiManageWorkload;
    }

    @JsonValue
    public String getAPIValue(){
        return this.apiManageWorkload;
    }

    public String getDBValue() {
        return this.dbManageWorkload;
    }

    @Override
    public String getFilterValue() {
        return this.apiManageWorkload;
    }

    /**
     * Matches either spelling without regard to case, so "ON_PREM" and "onprem" both give ONPREM.
     * Null or unrecognised input returns NONE instead of throwing.
     */
    public static CPManage getByValue(String value) {
        for(CPManage cpManage : values()) {
            if(cpManage.getDBValue().equalsIgnoreCase(value) || cpManage.getAPIValue().equalsIgnoreCase(value)) {
                return cpManage;
            }
        }
        return NONE;
    }
}
