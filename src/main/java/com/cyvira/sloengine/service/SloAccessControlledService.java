/*
 * Supplies the access-control registration data for SLOs through AccessControlledService: one
 * namespace with its operations, four SLO-specific operations, the SLO object type with its
 * attributes, and one rule for owner roles. Each getter builds fresh objects on every call and
 * keeps no state. The getters are tied together only by shared constants and by the attribute name
 * initialOwnerRoles, which the object type declares and the rule reads.
 */
package com.cyvira.sloengine.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.IndirectRoleAction;
import com.cyvira.accesscontrolclient.dto.RuleAction;
import com.cyvira.accesscontrolclient.dto.expression.BooleanLiteralExpression;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.sloengine.constants.SloConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of AccessControlledService
 */
public class SloAccessControlledService implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();
        // Nine operations: the root VIEW, UPDATE, DELETE, ADD and MANAGE_ACCESS, plus the four
        // SLO-specific ones that getOperations defines. getRules grants all of these except ADD to
        // initial owner roles.
        List<Namespace> namespaceOperations = Arrays.asList(RootNamespaces.VIEW,
                RootNamespaces.UPDATE,
                RootNamespaces.DELETE,
                RootNamespaces.ADD,
                SloConstants.SLO_SUBSCRIBE_OPERATION,
                RootNamespaces.MANAGE_ACCESS,
                SloConstants.SLO_DELEGATE_POLICY_OPERATION,
                SloConstants.SLO_DELEGATE_SCHEDULE_FULL_INCR_OPERATION,
                SloConstants.SLO_DELEGATE_SCHEDULE_TLOG_OPERATION);

        // Only one namespace is registered, under SloConstants.PP_NAMESPACE. The list is a
        // growable ArrayList, unlike the fixed-size or singleton lists the other getters return.
        serviceNamespaceData.add(
                new NamespaceRegistrationData(SloConstants.PP_NAMESPACE,
                        "servicecatalog.slo.namespace",
                        namespaceOperations,
                        true));
        return serviceNamespaceData;
    }


    @Override
    public List<OperationRegistrationData> getOperations() {

        // Only the four custom operations are defined here. The root operations listed in the
        // namespace come from RootNamespaces and are not redefined.
        OperationRegistrationData opSub = new OperationRegistrationData(
                SloConstants.SLO_SUBSCRIBE_OPERATION,
                "servicecatalog.slo.operation.subscribe.name",
                "servicecatalog.slo.operation.subscribe.description");

        OperationRegistrationData delegatePolicy = new OperationRegistrationData(
                SloConstants.SLO_DELEGATE_POLICY_OPERATION,
                "servicecatalog.slo.operation.delegatepolicy.name",
                "servicecatalog.slo.operation.delegatepolicy.description");

        OperationRegistrationData delegateScheduleFullIncr = new OperationRegistrationData(
                SloConstants.SLO_DELEGATE_SCHEDULE_FULL_INCR_OPERATION,
                "servicecatalog.slo.operation.delegateschedulefullincr.name",
                "servicecatalog.slo.operation.delegateschedulefullincr.description");

        OperationRegistrationData delegateScheduleTLOG = new OperationRegistrationData(
                SloConstants.SLO_DELEGATE_SCHEDULE_TLOG_OPERATION,
                "servicecatalog.slo.operation.delegatescheduletlog.name",
                "servicecatalog.slo.operation.delegatescheduletlog.description");


        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from it.
        return Arrays.asList(opSub, delegatePolicy, delegateScheduleFullIncr, delegateScheduleTLOG);
    }

    @Override
    public List<ObjectTypeRegistrationData> getObjectTypes() {

        // The first two attributes are plain strings; only the third is ROLE-typed.
        ObjectAttributeRegistrationData oAttrName = new ObjectAttributeRegistrationData(
                "sloName",
                "servicecatalog.slo.accesscontrol.attribute.sloname.name",
                "servicecatalog.slo.accesscontrol.attribute.sloname.description",
                ObjectAttributeDataType.STRING
        );

        ObjectAttributeRegistrationData oAttrDesc = new ObjectAttributeRegistrationData(
                "sloDescription",
                "servicecatalog.slo.accesscontrol.attribute.slodescription.name",
                "servicecatalog.slo.accesscontrol.attribute.slodescription.description",
                ObjectAttributeDataType.STRING
        );

        // The name initialOwnerRoles must stay equal to the name the IndirectRoleAction in
        // getRules uses, or the rule no longer refers to this attribute.
        ObjectAttributeRegistrationData initialOwnerRoleAttribute = new ObjectAttributeRegistrationData(
                "initialOwnerRoles",
                "servicecatalog.slo.accesscontrol.attribute.initialownerroles.name",
                "servicecatalog.slo.accesscontrol.attribute.initialownerroles.description",
                ObjectAttributeDataType.ROLE,
                true);

        // Uses SLO_OBJECTTYPE_NAMESPACE, the same value that getRules targets, and bundles all
        // three attributes into the single registered type.
        ObjectTypeRegistrationData oTypeRegData = new ObjectTypeRegistrationData(
                SloConstants.SLO_OBJECTTYPE_NAMESPACE,  /* SLO */
                "servicecatalog.slo.accesscontrol.type.slo.name",
                "servicecatalog.slo.accesscontrol.type.slo.description",
                "servicecatalog.slo.accesscontrol.type.slo.hierarchy.description",
                Arrays.asList(
                        oAttrName,
                        oAttrDesc,
                        initialOwnerRoleAttribute
                ));

        return Arrays.asList(oTypeRegData);
    }

    @Override
    public List<RuleRegistrationData> getRules() {

        /* Define the initial-owner-roles rule */
        RuleAction initialOwnerRuleAction = new RuleAction();
        // Roles held in an object's initialOwnerRoles attribute receive eight operations, which is
        // every namespace operation except ADD, with Propagation.OBJECT as given.
        initialOwnerRuleAction
                .setAccessDefinitionsIndirectRole(Collections.singletonList(
                        new IndirectRoleAction(
                                "initialOwnerRoles",
                                Arrays.asList(RootNamespaces.VIEW,
                                        RootNamespaces.UPDATE,
                                        RootNamespaces.DELETE,
                                        RootNamespaces.MANAGE_ACCESS,
                                        SloConstants.SLO_SUBSCRIBE_OPERATION,
                                        SloConstants.SLO_DELEGATE_POLICY_OPERATION,
                                        SloConstants.SLO_DELEGATE_SCHEDULE_FULL_INCR_OPERATION,
                                        SloConstants.SLO_DELEGATE_SCHEDULE_TLOG_OPERATION),
                                Propagation.OBJECT
                        )));

        // The rule targets the SLO object type and has a literal true as its condition, so no
        // attribute test narrows it.
        RuleRegistrationData initialOwnerRule = new RuleRegistrationData(
                "servicecatalog.slo.accesscontrol.rule.initialownerroles.name",
                "servicecatalog.slo.accesscontrol.rule.initialownerroles.description",
                SloConstants.SLO_OBJECTTYPE_NAMESPACE,
                initialOwnerRuleAction,
                new BooleanLiteralExpression(true)
        );

        // Registers a single rule; singletonList is immutable.
        return Collections.singletonList(initialOwnerRule);
    }
}
