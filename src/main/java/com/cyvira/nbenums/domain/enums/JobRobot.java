/*
 * Maps robot type codes 0 through 18 to constants, and resolves an id or a constant name back to a
 * constant, returning UNKNOWN on a miss instead of throwing.
 */
package com.cyvira.nbenums.domain.enums;

public enum JobRobot {
    NONE(0),
    ACS(1),
    TS8(2),
    TC8(3),
    PCR(4),
    ODL(5),
    TL8(6),
    TL4(7),
    TLD(8),
    TC4(9),
    TSD(10),
    TSH(11),
    TLH(12),
    TLM(13),
    TL2(14),
    SL1(15),
    SL2(16),
    LMF(17),
    RSM(18),
    UNKNOWN(-99);

    int id;

    JobRobot(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * For example, fromId(8) returns TLD, while fromId(19) returns UNKNOWN.
     */
    public static JobRobot fromId(int id){
        for(JobRobot jr: values()){
            if(jr.getId() == id)
                return jr;
        }
        return UNKNOWN;
    }
    /**
     * Matches the constant's own name() case-sensitively; a null name or a miss such as "tld"
     * returns UNKNOWN.
     */
    public static JobRobot fromName(String name){
        if(name!=null) {
            for (JobRobot jr : values()) {
                if (jr.name().equals(name))
                    return jr;
            }
        }
        return UNKNOWN;
    }


    @Override
    public String toString() {
        return this.name() +" ("+id+")";
    }
}
