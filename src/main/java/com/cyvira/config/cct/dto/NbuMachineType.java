/*
 * Maps each machine type constant to a numeric string id, and turns a received id string back into
 * its constant by exact string comparison.
 */
package com.cyvira.config.cct.dto;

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

  /**
   * The match is exact and case-sensitive, and a null compId never equals an id, so null falls
   * through to the fallback.
   */
  private boolean compare(String compId) {
      return (id.equals(compId));
  }

  // Falls back to NBU_UNKNOWN_MACHINE_TYPE when no id matches.
  public static NbuMachineType getValue(String compId) {
      // Linear scan in declaration order; the 19 ids are all distinct, so at most one constant
      // matches, e.g. "3" gives NBU_MASTER while "03" or null give the fallback.
      NbuMachineType[] type = NbuMachineType.values();
      for (int i = 0; i < type.length; i++) {
          if (type[i].compare(compId)) {
              return type[i];
          }
      }
      return NBU_UNKNOWN_MACHINE_TYPE;
  }

  private NbuMachineType(String newId){
      id = newId;
  }
}
