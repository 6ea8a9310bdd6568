/*
 * Describes the access control service itself to the access control facade:
 * getServiceNamespaceData returns its namespaces, getOperations delegates to
 * AccessControlOperationsData, getObjectTypes returns the role, rule and an internal test object
 * type, and getRoles returns seven roles, six of them with RoleType.HOST. Only the namespace
 * method touches state, reading the administrator role through the injected RoleDao; the other
 * methods build constant data. Each method creates new objects on every call. The lists from
 * Arrays.asList are fixed-size, so callers can replace elements, but adding or removing throws
 * UnsupportedOperationException.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RoleConstants;
import com.cyvira.accesscontrolclient.domain.RoleType;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccessControlService implements AccessControlledService {

  /**
   * Set once by the constructor and used only for the administrator role lookup; a null dao fails
   * only when getServiceNamespaceData runs.
   */
  private RoleDao roleDao;

  public AccessControlService(RoleDao roleDao) {
    this.roleDao = roleDao;
  }

  @Override
  public List<NamespaceRegistrationData> getServiceNamespaceData() {

    // Namespaces come in three constructor shapes: a label key with a true flag, a label key with
    // a list of Namespace values plus the flag, or a label key alone.
    NamespaceRegistrationData baseNamespace = new NamespaceRegistrationData(
        AccessControlNamespaces.BASE,
        "security.access-control.namespace.label", true);

    NamespaceRegistrationData roleNamespace = new NamespaceRegistrationData(
        AccessControlNamespaces.ROLES_NS,
        "security.access-control.roles.namespace.label",
        Arrays.<Namespace>asList(
            RootNamespaces.ADD,
            RootNamespaces.UPDATE,
            RootNamespaces.DELETE,
            RootNamespaces.MANAGE_ACCESS
        ),
        true);
    NamespaceRegistrationData ruleNamespace = new NamespaceRegistrationData(
        AccessControlNamespaces.RULES_NS,
        "security.access-control.rules.namespace.label");

    // Mixes two root namespaces with ASSIGN_PRINCIPALS_TO_ROLE, the same constant that
    // AccessControlOperationsData registers as an operation.
    NamespaceRegistrationData principalsNamespace = new NamespaceRegistrationData(
        AccessControlNamespaces.PRINCIPALS_NS,
        "security.identity-providers.namespace.label",
        Arrays.<Namespace>asList(
            RootNamespaces.VIEW,
            AccessControlNamespaces.ASSIGN_PRINCIPALS_TO_ROLE,
            RootNamespaces.MANAGE_ACCESS
        ),
        true);

    NamespaceRegistrationData objectTypeNamespace = new NamespaceRegistrationData(
        AccessControlNamespaces.OBJECT_TYPES_NS,
        "security.access-control.objecttypes.namespace.label",
        Arrays.<Namespace>asList(RootNamespaces.VIEW)
    );

    NamespaceRegistrationData accessControlCachesNamespace = new NamespaceRegistrationData(
        AccessControlNamespaces.OBJECT_CACHE_NS,
        "security.access-control.caches.namespace.label"
    );

    // Reads the administrator role from the database on every call. The lookup result is unwrapped
    // with get() with no check, so the role must already exist before
    // registration runs.
    NamespaceRegistrationData adminManagedObject = new NamespaceRegistrationData(
        roleDao.getRoleById(RoleConstants.ADMINISTRATOR_ROLE_ID.intValue()).get().getNamespace()
    );

    // Because adminManagedObject is built before this list, a failed administrator lookup makes
    // the whole method throw, and no namespace is returned.
    return Arrays.asList(
        baseNamespace,
        roleNamespace,
        ruleNamespace,
        principalsNamespace,
        objectTypeNamespace,
        accessControlCachesNamespace,
        adminManagedObject
    );
  }

  @Override
  public List<OperationRegistrationData> getOperations() {
    // Returns a fresh, mutable list on each call, unlike the fixed-size lists from the other
    // methods.
    return AccessControlOperationsData.getOperations();
  }

  @Override
  public List<ObjectTypeRegistrationData> getObjectTypes() {

    // The role and rule types get empty mutable attribute lists, while the internal test type
    // declares one HOST_ID-typed attribute whose id, label and description are literal text rather
    // than dotted keys.
    ObjectTypeRegistrationData roleObjectType = new ObjectTypeRegistrationData(
        AccessControlNamespaces.ROLE_OBJECT_TYPE,
        "accesscontrol.data.objecttype.role.name",
        "accesscontrol.data.objecttype.role.description",
        "accesscontrol.data.objecttype.role.hierarchy.description",
        new ArrayList<>());

    ObjectTypeRegistrationData ruleObjectType = new ObjectTypeRegistrationData(
        AccessControlNamespaces.RULE_OBJECT_TYPE,
        "accesscontrol.data.objecttype.rule.name",
        "accesscontrol.data.objecttype.rule.description",
        "accesscontrol.data.objecttype.rule.hierarchy.description",
        new ArrayList<>());

    ObjectTypeRegistrationData internalTestObjectType = new ObjectTypeRegistrationData(
        AccessControlNamespaces.INTERNAL_OBJECT_TYPE,
        "accesscontrol.data.objecttype.internal.test.name",
        "accesscontrol.data.objecttype.internal.test.description",
        "accesscontrol.data.objecttype.internal.test.hierarchy.description",
        Arrays.asList(
          new ObjectAttributeRegistrationData(
                "HOST_ID_ATTRIBUTE",
                "Host ID",
                "Host ID",
                ObjectAttributeDataType.HOST_ID
          )
        )
    );

    return Arrays.asList(
        roleObjectType,
        ruleObjectType,
        internalTestObjectType
    );
  }

  @Override
  public List<RoleRegistrationData> getRoles() {
    // Each role is identified only by its name and description keys; the four-argument form passes
    // false and RoleType.HOST explicitly.
    RoleRegistrationData anyServer = new RoleRegistrationData(
            "accesscontrol.data.role.anyServer.name",
            "accesscontrol.data.role.anyServer.description",
            false,
            RoleType.HOST
    );

    RoleRegistrationData anyMachine = new RoleRegistrationData(
            "accesscontrol.data.role.anyMachine.name",
            "accesscontrol.data.role.anyMachine.description",
            false,
            RoleType.HOST
    );

    RoleRegistrationData anyTrustedMaster = new RoleRegistrationData(
        "accesscontrol.data.role.anyTrustedMaster.name",
        "accesscontrol.data.role.anyTrustedMaster.description",
        false,
        RoleType.HOST
    );

    RoleRegistrationData msdpContainer = new RoleRegistrationData(
          "accesscontrol.data.role.anyMsdpContainer.name",
          "accesscontrol.data.role.anyMsdpContainer.description",
          false,
          RoleType.HOST
    );

    RoleRegistrationData anyNutanixAccessHost = new RoleRegistrationData(
      "accesscontrol.data.role.anyNutanixAccessHost.name",
      "accesscontrol.data.role.anyNutanixAccessHost.description",
      false,
        RoleType.HOST
    );

    // Uses the two-argument constructor, so its flag and role type are whatever
    // RoleRegistrationData assigns by default, not the false and HOST given to the other six.
    RoleRegistrationData nbosvmAppliance = new RoleRegistrationData(
        "accesscontrol.data.role.anyNbOsVm.name",
        "accesscontrol.data.role.anyNbOsVm.description"
    );

    RoleRegistrationData anomalyDetectionAccessHost = new RoleRegistrationData(
            "accesscontrol.data.role.anomalyAccessHost.name",
            "accesscontrol.data.role.anomalyAccessHost.description",
            false,
            RoleType.HOST
    );

    return Arrays.asList(

            anyServer,
            anyMachine,
            anyTrustedMaster,
            msdpContainer,
            anyNutanixAccessHost,
            nbosvmAppliance,
            anomalyDetectionAccessHost
    );
  }
}
