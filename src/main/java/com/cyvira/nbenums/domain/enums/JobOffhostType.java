/*
 * Lists job off-host types by integer id. JSON carries the constant's Java name, and the lookups
 * fall back instead of throwing.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum JobOffhostType {

    STANDARD(0),
    ATLCLIENT(1),
    TPC(2),
    MEDIASERVER(3),
    NAS(4),
    NDMP(5),
    UNRECOGNIZED_VALUE(-99),
    ;


    int id;
    JobOffhostType(int id){
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @JsonValue
    public String getName() {
        return name();
    }

    public static JobOffhostType fromId(int id){
        for (JobOffhostType val : values()){
            if (val.getId() == id){
                return val;
            }
        }

        // Unknown ids and id -99 both return UNRECOGNIZED_VALUE, so a caller cannot tell the two
        // apart.
        return JobOffhostType.UNRECOGNIZED_VALUE;
    }

    public static JobOffhostType fromName(String name){
        if (name != null) {
            for (JobOffhostType val : values()){
                if (val.getName().equals(name)){
                    return val;
                }
            }
        }
        // A null or unmatched name, such as "ndmp" in lower case, returns UNRECOGNIZED_VALUE.
        return JobOffhostType.UNRECOGNIZED_VALUE;
    }

    @Override
    public String toString() {
        return  name() + " (" + id + ")";
    }

}
