/*
 * Defines the kinds of host a certificate can belong to. Each kind has a numeric code, its own
 * permission names, the permissions granted on all objects, and role-name keys.
 * getMachineTypesHierarchy lets a type inherit from others: MASTER_SERVER includes SERVER and
 * MACHINE, and SERVER and TRUSTED_MASTER_SERVER include MACHINE. permissionNames and
 * allObjectsPermissionNames merge these lists in hierarchy order without duplicates.
 * CertificateJwtParams grants the all-objects group to the second list and the wildcard to the
 * rest. fromType maps a code back to a constant.
 */
package com.cyvira.security.rbac.jwt;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.Validate;

/**
 * Enum representing the different types of a machine.
 *
 */

public enum MachineType {
    /**
     * fromType returns this for any unmatched code; its hierarchy is empty, so it yields no
     * permissions.
     */
    UNKNOWN_HOST(-1, new String[]{
    }, new String[]{
    }, new String[]{
    }),
    /**
     * The all-objects array need not be a subset of the first. ADD_LASTBACKUP_STATUS is in both,
     * while MANAGE_APPSERVERS is only in the second, and permissionNames still includes it because
     * it adds both arrays.
     */
    MACHINE(0, new String[] {
            JwtParams.MACHINE_ACCESS_PERMISSION,
            "ADD_FEDS_DATA",
            "MANAGE_HOSTS",
            "MANAGE_HOST_CONFIGURATIONS",
            "ADD_CERTIFICATES",
            "ADD_AUDIT_LOGS",
            "ADD_ALERTS",
            "VIEW_IMAGES",
            "VIEW_JOBS",
            "VIEW_POLICIES",
            "VIEW_DEPLOYMENTS",
            "ADD_LASTBACKUP_STATUS",
            "VIEW_MQ_BROKER_CONFIGURATIONS"
    }, new String[]{
            "ADD_LASTBACKUP_STATUS",
            "MANAGE_APPSERVERS"
    }, new String[]{
            "accesscontrol.data.role.anyMachine.name"
    }),
    SERVER(1, new String[] {
            "ServerAccess",
            "MANAGE_STORAGE_SERVERS",
            "MANAGE_CLOUD_STORAGE",
            "VIEW_KMS_KEYS"
    }, new String[]{
            "ADD_ASSETS"
    }, new String[]{
            "accesscontrol.data.role.anyServer.name", "accesscontrol.data.role.anyMachine.name", 
            "accesscontrol.data.role.anyNutanixAccessHost.name"
    }),
    /**
     * No constant uses code 2, so fromType(2) returns UNKNOWN_HOST.
     */
    MASTER_SERVER(3, new String[]{
            "MasterServerAccess",
            "MANAGE_FEDS_DATA",
            "VIEW_CAPACITY_DATA",
            "ADD_BACKUP_SIZE_DATA",
            "VIEW_TELEMETRY_DATA",
            "VIEW_SECURITY_PROPERTIES",
            "MANAGE_CLOUD_APPSERVERS",
            "MANAGE_DEPLOYMENTS",
            "MANAGE_CREDENTIALS",
            "ADD_NBCA_MIGRATION",
            "VIEW_SECURITY_CREDENTIALS"
    }, new String[]{
    }, new String[]{
            "accesscontrol.data.role.Administrator.name"
    }),
    TRUSTED_MASTER_SERVER(4, new String[] {
        "TrustedMasterServerAccess"
    }, new String[]{
    }, new String[]{
            "accesscontrol.data.role.anyTrustedMaster.name", "accesscontrol.data.role.anyMachine.name"
    }),
    MSDP_CONTAINER(5, new String[] {
        "MsdpContainerAccess"
    }, new String[]{
    }, new String[]{
            "accesscontrol.data.role.anyMsdpContainer.name"
    }),
    NB_OPENSTACK_VM(6, new String[] {
        "NbOpenstackVmAccess"
    }, new String[]{
    }, new String[]{
            "accesscontrol.data.role.anyNbOsVm.name"
    }),
    CP_SERVER(7, new String[] {
            "CpContainerAccess"
    }, new String[]{
    }, new String[]{
            "accesscontrol.data.role.anyMachine.name"
    });

   private int machineTypeCode;
   private String[] permissionNames;
   private String[] allObjectsPermissions;
   private String[] hostTypeRoleNames;

   MachineType(int machineTypeCode, final String[] permNames, final String[] allObjectPerms,
				final String[] roleNames) {
      // Only permNames is checked; a null allObjectPerms or roleNames throws NullPointerException
      // at Arrays.copyOf.
      Validate.isTrue(permNames != null, "permission names are required.");
      this.machineTypeCode = machineTypeCode;
      // The arrays are copied, so later changes to the arrays passed in do not reach the constant.
      this.permissionNames = Arrays.copyOf(permNames, permNames.length);
      this.allObjectsPermissions = Arrays.copyOf(allObjectPerms, allObjectPerms.length);
      this.hostTypeRoleNames = Arrays.copyOf(roleNames, roleNames.length);
   }

   protected int machineTypeCode() {
      return machineTypeCode;
   }

   public String[] permissionNames() {
      // Example for SERVER: the hierarchy SERVER then MACHINE gives SERVER's four names and
      // ADD_ASSETS, then MACHINE's thirteen names and MANAGE_APPSERVERS. The second
      // ADD_LASTBACKUP_STATUS is skipped, giving 19 names in all.
      LinkedHashSet<String> names = new LinkedHashSet<String>();
      for (MachineType type : getMachineTypesHierarchy()) {
         names.addAll(Arrays.asList(type.permissionNames));
         names.addAll(Arrays.asList(type.allObjectsPermissions));
      }
      return names.toArray(new String[names.size()]);
   }

   public String[] allObjectsPermissionNames() {
      // For MASTER_SERVER this yields ADD_ASSETS, ADD_LASTBACKUP_STATUS and MANAGE_APPSERVERS,
      // because MASTER_SERVER's own list is empty.
      LinkedHashSet<String> names = new LinkedHashSet<String>();
      for (MachineType type : getMachineTypesHierarchy()) {
         names.addAll(Arrays.asList(type.allObjectsPermissions));
      }
      return names.toArray(new String[names.size()]);
   }

   public String[] getHostTypeRoleNames() {
      // Returns a copy of this type's own keys; unlike permissions, role names are not merged
      // across the hierarchy.
      return Arrays.copyOf(hostTypeRoleNames, hostTypeRoleNames.length);
   }

   public static MachineType fromType(int machineType) {

      for (MachineType machType : MachineType.values()) {
         if (machType.machineTypeCode == machineType) {
            return machType;
         }
      }
      return MachineType.UNKNOWN_HOST;
   }

   /**
    * These return only this type's own lists as fresh sets, without the hierarchy members.
    */
   Set<String> getExclusivePermissionSet() {
      return new LinkedHashSet<String>(Arrays.asList(permissionNames));
   }

   Set<String> getExclusiveAllObjectsPermissionSet() {
      return new LinkedHashSet<String>(Arrays.asList(allObjectsPermissions));
   }

   Set<MachineType> getMachineTypesHierarchy() {
      LinkedHashSet<MachineType> machineTypesSet = new LinkedHashSet<MachineType>();

      // The most specific type comes first, which fixes the order of the merged names.
      // UNKNOWN_HOST matches no branch and gets an empty set.
      if (this.equals(MachineType.MASTER_SERVER)) {
         machineTypesSet.add(MachineType.MASTER_SERVER);
         machineTypesSet.add(MachineType.SERVER);
         machineTypesSet.add(MachineType.MACHINE);
      } else if (this.equals(MachineType.SERVER)) {
         machineTypesSet.add(MachineType.SERVER);
         machineTypesSet.add(MachineType.MACHINE);
      } else if (this.equals(MachineType.TRUSTED_MASTER_SERVER)) {
         machineTypesSet.add(MachineType.TRUSTED_MASTER_SERVER);
         machineTypesSet.add(MachineType.MACHINE);
      } else if (this.equals(MachineType.MACHINE)) {
         machineTypesSet.add(MachineType.MACHINE);
      } else if (this.equals(MachineType.MSDP_CONTAINER)) {
         machineTypesSet.add(MachineType.MSDP_CONTAINER);
      } else if (this.equals(MachineType.CP_SERVER)) {
         machineTypesSet.add(MachineType.CP_SERVER);
      } else if (this.equals(MachineType.NB_OPENSTACK_VM)) {
         machineTypesSet.add(MachineType.NB_OPENSTACK_VM);
      }

      return machineTypesSet;
   }
}
