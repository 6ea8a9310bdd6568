/*
 * Maps fixed numeric-string type ids to machine-type constants, and getValue resolves an id back
 * to its constant.
 */
package com.cyvira.webapp.gateway.model;

/**
 * Types of machines (or hosts) supported by CyviRa.
 *
 * The id property specifies type id pre-defined by CyviRa.
 * Unmatched ids resolve to NBU_UNKNOWN_MACHINE_TYPE.
 */
public enum NbuMachineType {
    NBU_UNDEFINED_MACHINE_TYPE("0"),
    NBU_MEDIA("1"),
    NBU_NDMP("2"),
    NBU_MASTER("3"),
    NBU_API("4"),
    NBU_CLUSTER("5"),
    NBU_EMMSRV("6"),
    NBU_APP_CLUSTER("7"),
    NBU_CLIENT("8"),
    NBU_DISK_ARRAY("9"),
    NBU_VIRTUAL_MACHINE("10"),
    NBU_REMOTE_MASTER("11"),
    NBU_REPLICATION_HOST("12"),
    NBU_FOREIGN_MEDIA("13"),
    NBU_APPLIANCE("14"),
    NBU_NBWSS_ENDPOINT("15"),
    NBU_APP_SERVER("16"),
    NBU_CLOUDPOINT_SERVER("17"),
    NBU_UNKNOWN_MACHINE_TYPE("1000000");

    private String id;

    public String getId() {
        return id;
    }

    private boolean compare(String otherId) {
        return this.id.equals(otherId);
    }

    /**
     * Scans the constants in declaration order using exact string equality. So "3" gives
     * NBU_MASTER, while "03", " 3" or null fall through to NBU_UNKNOWN_MACHINE_TYPE, which is also
     * what its own id "1000000" resolves to.
     */
    public static NbuMachineType getValue(String id) {
        NbuMachineType[] type = NbuMachineType.values();
        for (int i = 0; i < type.length; i++) {
            if (type[i].compare(id)) {
                return type[i];
            }
        }
        return NBU_UNKNOWN_MACHINE_TYPE;
    }

    private NbuMachineType(String typeId) {
        this.id = typeId;
    }
}
