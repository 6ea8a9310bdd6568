/*
 * Answers access questions about VMware VMs and VM groups through one AccessControlClient bound to
 * the base namespace. VM checks ask the client directly with the operation namespace for view,
 * create, update, delete or protect. Group checks depend on the server the group filters on: the
 * caller needs that right on the server as a vCenter, an ESX host or a restore ESX host. Create,
 * update and delete also need the group-level operation right. Listing helpers filter lists in
 * memory, one of them while paging against a query's result context, and another returns an SQL
 * where clause with parameters so the database applies the view rule.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.ParameterizedSql;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupWriteDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteDto;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareCriteriaQuery;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class VMwareAccessControl {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAccessControl.class);
	/**
	 * Obtained once in the constructor and shared by every check; the bean keeps no other mutable
	 * state.
	 */
	private AccessControlClient accessControlClient;

	/**
	 * The base namespace fixed here decides which client every method uses.
	 */
	VMwareAccessControl(AccessControl accessControl) {
		this.accessControlClient = accessControl.getAccessControlClient(Constants.BASE_NAMESPACE);
	}

	/**
	 * The caller supplies the operation; the client takes the operation first and the object
	 * second.
	 */
	public boolean checkAccess(Authorizable vmwareAsset, Namespace operation, AuthorizationContext authContext) {
		return accessControlClient.checkAccess(operation, vmwareAsset, authContext);
	}

	public boolean checkVMAssetViewAccess(VMwareAsset asset, AuthorizationContext authContext) {
		return accessControlClient.checkAccess(Constants.VM_VIEW_OPERATION_NAMESPACE, asset, authContext);
	}
	
	/**
	 * Group view never looks at the group itself, only at view rights on the server named by its
	 * filter constraint.
	 */
	public boolean checkVMGroupAssetViewAccess(AssetGroup assetGroup, AuthorizationContext authContext) {
		return checkViewAccessOnServer(assetGroup.getFilterConstraint(), authContext);
	}

	/**
	 * Filters the whole list in a single client call, without paging.
	 */
	public List<VMwareAsset> getVMAssetsWithViewAccess(List<VMwareAsset> assets, AuthorizationContext authContext) {
		return accessControlClient.filterAllowed(Constants.VM_VIEW_OPERATION_NAMESPACE, assets, authContext);
	}
	
	/**
	 * Verify and filter the allowed assets as per READ access.
	 * 
	 * @param assets allowed VMware assets
	 * @param vmCriteriaQuery Caller query executor.
	 * @return Vmware asset list as per READ access.
	 */
	public List<VMwareAsset> getVMAssetsWithViewAccess(List<VMwareAsset> assets, VMwareCriteriaQuery vmCriteriaQuery) {
		
		// count is the number of input assets examined, whether allowed or denied, and the query
		// offset moves past all of them.
		int count =0;
		final VMwareCriteriaQuery.VmQueryResultContext vmAssetQueryResultContext = vmCriteriaQuery.getVmQueryContext().getVmAssetQueryContext();
		// resultCount starts at the requested page size and drops by one for each allowed asset;
		// the list is presized to it.
		int resultCount = vmAssetQueryResultContext.getResultCount();
		List<VMwareAsset> viewAssets = new ArrayList<>(resultCount);
		
		// One AccessChecker serves the whole loop instead of a separate client call per asset.
		AccessChecker accessChecker = accessControlClient.createAccessChecker(Constants.VM_VIEW_OPERATION_NAMESPACE,
				vmCriteriaQuery.getContext().getAuthContext());
		
		for (VMwareAsset asset : assets) {
			if (accessChecker.checkAccess(asset)) {
				viewAssets.add(asset);
				resultCount--;
			}
			
			//if the counter goes less than 0, then it means we have one additional item than the requested page size.
			if (resultCount < 0) { 
				// Example: with a page size of 2 and assets A, B and C all allowed, resultCount
				// goes 1, 0, -1. The loop stops on C with count 2, so C is returned as the extra
				// item, while the offset advances only by 2 and the next page starts at C.
				break;
			}
			count++;
		}
		
		// Without a break, count equals assets.size(), so the offset skips every examined asset.
		vmAssetQueryResultContext.setQueryOffset(vmAssetQueryResultContext.getQueryOffset()+count);
		return viewAssets;
	}
	
	/**
	 * Runs up to three server checks for each group.
	 */
	public List<AssetGroup> getVMGroupAssetsWithViewAccess(List<AssetGroup> assetGroups, AuthorizationContext authContext) {
		return assetGroups.stream().filter(ag -> checkViewAccessOnServer(ag.getFilterConstraint(), authContext))
				.collect(Collectors.toList());
	}

	public boolean checkVMAssetCreateAccess(VMwareAssetWriteDto asset, AuthorizationContext authContext) {
		return accessControlClient.checkAccess(Constants.VM_CREATE_OPERATION_NAMESPACE, asset, authContext);
	}

	public boolean checkVMAssetUpdateAccess(VMwareAsset asset, AuthorizationContext authContext) {
		return accessControlClient.checkAccess(Constants.VM_UPDATE_OPERATION_NAMESPACE, asset, authContext);
	}

	public boolean checkVMAssetDeleteAccess(VMwareAsset asset, AuthorizationContext authContext) {
		return accessControlClient.checkAccess(Constants.VM_DELETE_OPERATION_NAMESPACE, asset, authContext);
	}

	public boolean checkVMAssetProtectAccess(VMwareAsset asset, AuthorizationContext authContext) {
		return accessControlClient.checkAccess(Constants.VM_PROTECT_OPERATION_NAMESPACE, asset, authContext);
	}
	
	public boolean checkVMGroupAssetCreateAccess(VMwareAssetGroupWriteDto assetGroup, AuthorizationContext authContext) {
		// Server view is checked first, and && skips the group-level check when it fails; update
		// and delete below follow the same order.
		return checkViewAccessOnServer(assetGroup.getFilterConstraint(), authContext) && accessControlClient.checkAccess(Constants.VM_GROUP_CREATE_OPERATION_NAMESPACE, assetGroup, authContext);
	}

	public boolean checkVMGroupAssetUpdateAccess(AssetGroup assetGroup, AuthorizationContext authContext) {
		return checkViewAccessOnServer(assetGroup.getFilterConstraint(), authContext) && accessControlClient.checkAccess(Constants.VM_GROUP_UPDATE_OPERATION_NAMESPACE, assetGroup, authContext);
	}

	public boolean checkVMGroupAssetDeleteAccess(AssetGroup assetGroup, AuthorizationContext authContext) {
		return checkViewAccessOnServer(assetGroup.getFilterConstraint(), authContext) && accessControlClient.checkAccess(Constants.VM_GROUP_DELETE_OPERATION_NAMESPACE, assetGroup, authContext);
	}

	/**
	 * Protect relies only on the server's protect rights, with no group-level operation check.
	 */
	public boolean checkVMGroupAssetProtectAccess(AssetGroup assetGroup, AuthorizationContext authContext) {
		return checkProtectAccessOnServer(assetGroup.getFilterConstraint(), authContext);
	}

	 
	/**
	 * Returns a where clause and parameters that restrict VMs by view access on
	 * accessControlIdField. Any exception is logged, and the result keeps whatever value rbacQuery
	 * held, the empty default if the client call threw.
	 */
	public Pair<String, List<Object>> getVMAssetsViewAccessRbacQuery(AuthorizationContext authContext, String accessControlIdField) {
		// Default kept when getQueryHintSQL throws.
		ParameterizedSql rbacQuery = new ParameterizedSql("", Collections.emptyList());
		try {
			rbacQuery = accessControlClient.getQueryHintSQL(Constants.VM_VIEW_OPERATION_NAMESPACE, Constants.BASE_NAMESPACE, authContext, accessControlIdField); 
			// Validate RBAC query
			validateRbacQuery(rbacQuery);
		} catch (Exception e) {
			LOGGER.error("Exception getting RBAC query hint for VM assets query. " + e.getMessage());
		}
		return Pair.of(rbacQuery.getWhereClause(), rbacQuery.getParameters());
	}
	
	/**
	 * A null clause resets both the clause and the parameters; null parameters on their own become
	 * an empty list.
	 */
	private void validateRbacQuery(ParameterizedSql rbacQuery) {
		if (rbacQuery.getWhereClause() == null) {
			rbacQuery.setWhereClause("");
			rbacQuery.setParameters(Collections.emptyList());
		}
		if (rbacQuery.getParameters() == null) {
			rbacQuery.setParameters(Collections.emptyList());
		}
	}

	/**
	 * Example: for server s1 the caller passes if vCenter, ESX or restore ESX view is allowed on
	 * that name, checked in that order and stopping at the first match.
	 */
	private boolean checkViewAccessOnServer(String server, AuthorizationContext authContext) {
		return accessControlClient.checkAccess(Constants.VCENTER_VIEW_OPERATION_NAMESPACE, Constants.getNamespaceForVCenterServer(server), authContext)
				|| accessControlClient.checkAccess(Constants.ESX_VIEW_OPERATION_NAMESPACE, Constants.getNamespaceForESXHost(server), authContext)
				|| accessControlClient.checkAccess(Constants.RESTORE_ESX_VIEW_OPERATION_NAMESPACE, Constants.getNamespaceForRestoreEsxHost(server), authContext);			
	}
	
	/**
	 * Same short-circuit order as the view check, using the protect operations.
	 */
	private boolean checkProtectAccessOnServer(String server, AuthorizationContext authContext) {
		return accessControlClient.checkAccess(Constants.VCENTER_PROTECT_OPERATION_NAMESPACE, Constants.getNamespaceForVCenterServer(server), authContext)
				|| accessControlClient.checkAccess(Constants.ESX_PROTECT_OPERATION_NAMESPACE, Constants.getNamespaceForESXHost(server), authContext)
				|| accessControlClient.checkAccess(Constants.RESTORE_ESX_PROTECT_OPERATION_NAMESPACE, Constants.getNamespaceForRestoreEsxHost(server), authContext);			
	}
}
