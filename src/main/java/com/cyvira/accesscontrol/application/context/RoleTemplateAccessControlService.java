/*
 * Gathers the role templates into the roles, grants and revokes that it supplies as an
 * AccessControlledService. Each method returns an empty list when feature toggle 1 is off. When
 * the toggle is on, roles and grants are collected from the template classes in a fixed order, and
 * the AHV and K8s templates sit under a further check of the same toggle. Revokes come only from
 * the VMware and RHV templates.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.List;

public class RoleTemplateAccessControlService implements AccessControlledService {
    /**
     * An instance field, so each service object has its own toggle instance; its state is read
     * again on every method call.
     */
    private FeatureToggle featureToggle = new DefaultFeatureToggle();
    @Override
    public List<RoleRegistrationData> getRoles() {
        List<RoleRegistrationData> accessRoles;
        // With the toggle off, no template is consulted and the caller gets an empty, mutable
        // list.
        if (featureToggle.isFeatureEnabled(1)) {
            accessRoles = new ArrayList<>();
            accessRoles.add(VmwareAdminRoleTemplateData.getRole());
            accessRoles.add(RhvAdminRoleTemplateData.getRole());
            if (featureToggle.isFeatureEnabled(1)) {
                accessRoles.add(AhvAdminRoleTemplateData.getRole());
            }
            accessRoles.add(CloudAdminRoleTemplateData.getRole());
            accessRoles.add(MssqlAdminRoleTemplateData.getRole());
            accessRoles.add(ResiliencyAdminRoleTemplateData.getRole());
            accessRoles.add(StorageAdminRoleTemplateData.getRole());
            accessRoles.add(SecurityAdminRoleTemplateData.getRole());
            if (featureToggle.isFeatureEnabled(1)) {
                accessRoles.add(K8sAdminRoleTemplateData.getRole());
                accessRoles.add(K8sOperatorServiceRoleTemplateData.getRole());
            }
        } else {
            accessRoles = new ArrayList<>();
        }
        return accessRoles;
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        List<AccessDefinitionRegistrationData> accessGrants;
        if (featureToggle.isFeatureEnabled(1)) {
            // The VMware template's returned list becomes the accumulator and every later
            // template's grants are appended to it, so that list must accept additions.
            accessGrants = VmwareAdminRoleTemplateData.getGrants();
            accessGrants.addAll(RhvAdminRoleTemplateData.getGrants());
            if (featureToggle.isFeatureEnabled(1)) {
                accessGrants.addAll(AhvAdminRoleTemplateData.getGrants());
            }
            accessGrants.addAll(CloudAdminRoleTemplateData.getGrants());
            accessGrants.addAll(MssqlAdminRoleTemplateData.getGrants());
            accessGrants.addAll(ResiliencyAdminRoleTemplateData.getGrants());
            accessGrants.addAll(StorageAdminRoleTemplateData.getGrants());
            accessGrants.addAll(SecurityAdminRoleTemplateData.getGrants());
            if (featureToggle.isFeatureEnabled(1)) {
                accessGrants.addAll(K8sAdminRoleTemplateData.getGrants());
                accessGrants.addAll(K8sOperatorServiceRoleTemplateData.getGrants());
            }
        } else {
            accessGrants = new ArrayList<>();
        }
        return accessGrants;
    }

    @Override
    public List<AccessDefinitionRegistrationData> getRevokes() {
        List<AccessDefinitionRegistrationData> accessRevokes;
        if (featureToggle.isFeatureEnabled(1)) {
            // Only the VMware and RHV templates contribute revokes; for RHV this adds the single
            // Manage.Jobs VIEW revoke.
            accessRevokes = VmwareAdminRoleTemplateData.getRevokes();
            accessRevokes.addAll(RhvAdminRoleTemplateData.getRevokes());
        } else {
            accessRevokes = new ArrayList<>();
        }
        return accessRevokes;
    }
}
