/*
 * Lists job severities whose ids are powers of two, and resolves an id or a constant name to a
 * constant, returning UNKNOWN on a miss.
 */
package com.cyvira.nbenums.domain.enums;

public enum JobSeverity {
    UNKNOWN(1),
    DEBUG(2),
    INFO(4),
    WARNING(8),
    ERROR(16),
    CRITICAL(32);

    int id;

    JobSeverity(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Only an exact single id matches, so a sum of ids such as 12 matches no constant and yields
     * UNKNOWN.
     */
    public static JobSeverity fromId(int id){
        for(JobSeverity js: values()){
            if(js.getId() == id)
                return js;
        }
        return UNKNOWN;
    }
    public static JobSeverity fromName(String name){
        if(name!=null){
            for(JobSeverity js: values()){
                if(js.name().equals(name))
                    return js;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return this.name() +" ("+id+")";
    }
}
