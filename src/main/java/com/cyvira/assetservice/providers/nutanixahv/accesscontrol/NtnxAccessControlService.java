/*
 * Supplies what the Nutanix AHV provider registers with the access control service: namespaces
 * with the operations allowed in them, operation entries, object types with their attributes,
 * default grants and owner rules. Each method builds new registration records from shared
 * namespace constants, so one constant often appears in several methods and must stay consistent
 * across them. Most methods return fixed-size Arrays.asList lists, while getOperations and
 * getRules return mutable ArrayLists. The attribute name initialOwnerRoles links object types to
 * rules: the cluster and group types declare it, and both rules take owner roles from it.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol;

import static com.cyvira.accesscontrolclient.domain.RootNamespaces.UPDATE;
import static com.cyvira.accesscontrolclient.domain.RootNamespaces.VIEW;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.AHV_ISCSI_CRED_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.AHV_ISCSI_CRED_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_ASSETS_BASE_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_CLUSTER_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_CLUSTER_OBJECT_TYPE_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_CONTAINER_OBJECT_TYPE_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_GROUP_OBJECT_TYPE_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_OPERATION_WORKLOAD;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_VMGROUP_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_VM_OBJECT_TYPE_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NUTANIX_CLEANUP_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NUTANIX_MANAGE_ACCESS_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.VM_CREATE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.VM_DELETE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.VM_GRANULAR_RESTORE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.VM_RECOVER_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE;
import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.VM_UPDATE_OPERATION_NAMESPACE;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.IndirectRoleAction;
import com.cyvira.accesscontrolclient.dto.RuleAction;
import com.cyvira.accesscontrolclient.dto.expression.BooleanLiteralExpression;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NtnxAccessControlService implements AccessControlledService {

    /**
     * Returns four namespace records: the base Nutanix namespace, the cluster and VM group
     * namespaces each carrying an allowed-operation list, and the iSCSI credential namespace with
     * only a label.
     */
    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Operations allowed in the cluster namespace: the seven general Nutanix operations listed
        // first plus the three VM restore variants, ten in all.
        List<Namespace> ntnxNamespaceOperations = Arrays.asList(
        		NUTANIX_MANAGE_ACCESS_OPERATION_NAMESPACE,
        		NUTANIX_VIEW_OPERATION_NAMESPACE,
        		NUTANIX_CREATE_OPERATION_NAMESPACE,
        		NUTANIX_UPDATE_OPERATION_NAMESPACE,
        		NUTANIX_DELETE_OPERATION_NAMESPACE,
        		NUTANIX_PROTECT_OPERATION_NAMESPACE,
        		NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE,
        		VM_RECOVER_OPERATION_NAMESPACE,
        		VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
        		VM_GRANULAR_RESTORE_OPERATION_NAMESPACE
        );
        
        // The group namespace gets the first six of the cluster list, so restore destination and
        // the three VM restore operations are not registered for it.
        List<Namespace> ntnxGroupNamespaceOperations = Arrays.asList(
        		NUTANIX_MANAGE_ACCESS_OPERATION_NAMESPACE,
        		NUTANIX_VIEW_OPERATION_NAMESPACE,
        		NUTANIX_CREATE_OPERATION_NAMESPACE,
        		NUTANIX_UPDATE_OPERATION_NAMESPACE,
        		NUTANIX_DELETE_OPERATION_NAMESPACE,
        		NUTANIX_PROTECT_OPERATION_NAMESPACE
        );
    	
        // The base namespace uses the three-argument constructor, so it is registered without an
        // operation list.
        NamespaceRegistrationData vmBaseNamespaceRegistrationData = new NamespaceRegistrationData(NTNX_ASSETS_BASE_NAMESPACE, 
        		"assets.ntnx.namespace.label", true);
        
        // Same flag value as the base and group namespaces, but with the ten-operation list built
        // above.
        NamespaceRegistrationData clusterNamespaceRegistrationData = new NamespaceRegistrationData(NTNX_CLUSTER_NAMESPACE,
        		"assets.ntnx.cluster.namespace.label", ntnxNamespaceOperations, true);
        
        NamespaceRegistrationData groupNamespaceRegistrationData = new NamespaceRegistrationData(NTNX_VMGROUP_NAMESPACE, 
        		"assets.ntnx.group.namespace.label", ntnxGroupNamespaceOperations, true);
        
        // The two-argument constructor is used here, so neither an operation list nor the trailing
        // boolean flag is passed for the credential namespace.
        NamespaceRegistrationData iscsiCredNamespaceRegistrationData = new NamespaceRegistrationData(AHV_ISCSI_CRED_NAMESPACE,
        		"assets.ahv.iscsicred.namespace.label");

        // Order is base, cluster, group, credential.
        return Arrays.asList(
            vmBaseNamespaceRegistrationData,
            clusterNamespaceRegistrationData,
            groupNamespaceRegistrationData,
            iscsiCredNamespaceRegistrationData
        );
    }

    /**
     * Concatenates into a new mutable list, the four Nutanix operations first and then the six VM
     * operations, ten entries in all; the list from getVmGroupOperations is not added here.
     */
    @Override
    public List<OperationRegistrationData> getOperations() {
        ArrayList<OperationRegistrationData> operations =  new ArrayList<>();
        operations.addAll(getNutanixOperations());
        operations.addAll(getVmOperations());
        return operations;
    }
    
    /**
     * Four operation records (protect, cleanup, restore destination and the AHV iSCSI credential
     * operation), each pairing a namespace constant with a name key and a description key.
     */
    public List<OperationRegistrationData> getNutanixOperations() {
        OperationRegistrationData ntnxProtectOperation = new OperationRegistrationData(
        		NUTANIX_PROTECT_OPERATION_NAMESPACE,
                "vmassetservice.ntnx.data.operation.protect.name",
                "vmassetservice.ntnx.data.operation.protect.description"
        );
        
        OperationRegistrationData ntnxCleanupOperation = new OperationRegistrationData(
        		NUTANIX_CLEANUP_OPERATION_NAMESPACE,
                "vmassetservice.ntnx.data.operation.cleanup.name",
                "vmassetservice.ntnx.data.operation.cleanup.description"
        );
        
        OperationRegistrationData ntnxRestoreDestinationOperation = new OperationRegistrationData(
        		NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE,
                "vmassetservice.ntnx.data.operation.restoredestination.name",
                "vmassetservice.ntnx.data.operation.restoredestination.description"
        );
        
        // Its namespace is also the single operation granted on the iSCSI credential namespace in
        // getGrants.
        OperationRegistrationData ahvISCSICredOperation = new OperationRegistrationData(
        		AHV_ISCSI_CRED_OPERATION_NAMESPACE,
        		"vmassetservice.ahv.data.operation.iscsicred.name",
        		"vmassetservice.ahv.data.operation.iscsicred.description"
        );
               
        return Arrays.asList(
            ntnxProtectOperation,
            ntnxCleanupOperation,
            ntnxRestoreDestinationOperation,
            ahvISCSICredOperation
        );
    }
    
    /**
     * Six VM-level operation records: create, update, delete, restore overwrite, granular restore
     * and recover, returned in that order.
     */
    public List<OperationRegistrationData> getVmOperations() {
        // The name key says add while the description key says create; both belong to the create
        // namespace.
        OperationRegistrationData vmAddOperation = new OperationRegistrationData(
			VM_CREATE_OPERATION_NAMESPACE,
		    "vmassetservice.vm.data.operation.add.name",
		    "vmassetservice.vm.data.operation.create.description"
        );
        
        OperationRegistrationData vmUpdateOperation = new OperationRegistrationData(
        		VM_UPDATE_OPERATION_NAMESPACE,
                "vmassetservice.vm.data.operation.update.name",
                "vmassetservice.vm.data.operation.update.description"
        );
        
        OperationRegistrationData vmDeleteOperation = new OperationRegistrationData(
        		VM_DELETE_OPERATION_NAMESPACE,
        		"vmassetservice.vm.data.operation.delete.name",
                "vmassetservice.vm.data.operation.delete.description"
        );
        
        OperationRegistrationData vmRestoreOverwriteOperation = new OperationRegistrationData(
        		VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE,
                "vmassetservice.vm.data.operation.restore_overwrite.name",
                "vmassetservice.vm.data.operation.restore_overwrite.description"
        );
        
        OperationRegistrationData vmGranularRestoreOperation = new OperationRegistrationData(
        		VM_GRANULAR_RESTORE_OPERATION_NAMESPACE,
                "vmassetservice.vm.data.operation.granular_restore.name",
                "vmassetservice.vm.data.operation.granular_restore.description"
        );
        
        OperationRegistrationData vmRecoverRestoreOperation = new OperationRegistrationData(
        		VM_RECOVER_OPERATION_NAMESPACE,
		    "vmassetservice.vm.data.operation.recover.name",
		    "vmassetservice.vm.data.operation.recover.description"
        );
               
        return Arrays.asList(
            vmAddOperation,
            vmUpdateOperation,
            vmDeleteOperation,
            vmRestoreOverwriteOperation,
            vmGranularRestoreOperation,
            vmRecoverRestoreOperation
        );
    }
    
    /**
     * Builds a separate six-entry list mixing VM create, update and delete with Nutanix protect,
     * manage access and view. Manage access and view use vmgroup-specific name and description
     * keys, and view is placed second in the returned order.
     */
    public List<OperationRegistrationData> getVmGroupOperations() {
        OperationRegistrationData vmGroupAddOperation = new OperationRegistrationData(
    			VM_CREATE_OPERATION_NAMESPACE,
    		    "vmassetservice.vm.data.operation.add.name",
    		    "vmassetservice.vm.data.operation.create.description"
            );
            
            OperationRegistrationData vmGroupUpdateOperation = new OperationRegistrationData(
            		VM_UPDATE_OPERATION_NAMESPACE,
                    "vmassetservice.vm.data.operation.update.name",
                    "vmassetservice.vm.data.operation.update.description"
            );
            
            OperationRegistrationData vmGroupDeleteOperation = new OperationRegistrationData(
            		VM_DELETE_OPERATION_NAMESPACE,
            		"vmassetservice.vm.data.operation.delete.name",
                    "vmassetservice.vm.data.operation.delete.description"
            );
            
            OperationRegistrationData vmGroupProtectOperation = new OperationRegistrationData(
            		NUTANIX_PROTECT_OPERATION_NAMESPACE,
                    "vmassetservice.ntnx.data.operation.protect.name",
                    "vmassetservice.ntnx.data.operation.protect.description"
            );
            
            OperationRegistrationData vmGroupManageOperation = new OperationRegistrationData(
            		NUTANIX_MANAGE_ACCESS_OPERATION_NAMESPACE,
                    "vmassetservice.vmgroup.data.operation.manage.name",
                    "vmassetservice.vmgroup.data.operation.manage.description"
            );
            
            OperationRegistrationData vmGroupViewOperation = new OperationRegistrationData(
            		NUTANIX_VIEW_OPERATION_NAMESPACE,
                    "vmassetservice.vmgroup.data.operation.view.name",
                    "vmassetservice.vmgroup.data.operation.view.description"
            );
                   
            // Order here is add, view, update, delete, protect, manage, which differs from the
            // order of declaration above.
            return Arrays.asList(
             		   vmGroupAddOperation,
                       vmGroupViewOperation,
                       vmGroupUpdateOperation,
                       vmGroupDeleteOperation,
                       vmGroupProtectOperation,
                       vmGroupManageOperation
       	   );
       }

    /**
     * Registers four object types. The VM and container types share the single displayName string
     * attribute. The cluster and VM group types share the initialOwnerRoles role attribute that
     * the rules in getRules read.
     */
    @Override
    public List<ObjectTypeRegistrationData> getObjectTypes() {
    	// virtual machine attributes 
    	ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData("displayName",
                "vmassetservice.data.objectattribute.displayname.name.key",
                "vmassetservice.data.objectattribute.displayname.description.key",
                ObjectAttributeDataType.STRING
        );
    	
        // This one-element list instance is passed to both the VM and the container object types.
        List<ObjectAttributeRegistrationData> workloadAttributes = Arrays.asList(
                displayNameAttribute
        );
        
        //RBAC attributes
        ObjectTypeRegistrationData ntnxVMObjectType = new ObjectTypeRegistrationData(
	        NTNX_VM_OBJECT_TYPE_NAMESPACE,
	        "vmassetservice.vm.data.objecttype.name.key",
	        "vmassetservice.vm.data.objecttype.description.key",
	        "vmassetservice.vm.data.objecttype.hierarchy.key",
	        workloadAttributes
        );
        
        // Role-typed attribute with an extra true flag. Its name is the same literal passed to
        // both IndirectRoleAction entries in getRules, so a rename must change all three places.
        ObjectAttributeRegistrationData initialOwnerRoleAttribute = new ObjectAttributeRegistrationData(
    			"initialOwnerRoles",
    			"assets.nutanixahv.accesscontrol.attribute.initialownerroles.name",
    			"assets.nutanixahv.accesscontrol.attribute.initialownerroles.description",
    			ObjectAttributeDataType.ROLE,
    			true);
        // One list instance is handed to both the cluster and the group object types.
        List<ObjectAttributeRegistrationData> initOwnerData = Arrays.asList(
        		initialOwnerRoleAttribute
        );
        
        //RBAC attributes
        ObjectTypeRegistrationData ntnxCLUSTERObjectType = new ObjectTypeRegistrationData(
	        NTNX_CLUSTER_OBJECT_TYPE_NAMESPACE,
	        "vmassetservice.ntnx.cluster.data.objecttype.name.key",
	        "vmassetservice.ntnx.cluster.data.objecttype.description.key",
	        "vmassetservice.ntnx.cluster.data.objecttype.hierarchy.key",
	        initOwnerData
        );
        
        //RBAC attributes
        ObjectTypeRegistrationData ntnxVMGroupObjectType = new ObjectTypeRegistrationData(
	        NTNX_GROUP_OBJECT_TYPE_NAMESPACE,
	        "vmassetservice.ntnx.group.data.objecttype.name.key",
	        "vmassetservice.ntnx.group.data.objecttype.description.key",
	        "vmassetservice.ntnx.group.data.objecttype.hierarchy.key",
	        initOwnerData
        );
        
        //RBAC attributes
        ObjectTypeRegistrationData ntnxCONTAINERObjectType = new ObjectTypeRegistrationData(
	        NTNX_CONTAINER_OBJECT_TYPE_NAMESPACE,
	        "vmassetservice.ntnx.container.data.objecttype.name.key",
	        "vmassetservice.ntnx.container.data.objecttype.description.key",
	        "vmassetservice.ntnx.container.data.objecttype.hierarchy.key",
	        workloadAttributes
        );
        
        // Order is VM, cluster, group, container.
        return Arrays.asList(
        		ntnxVMObjectType, 
        		ntnxCLUSTERObjectType,
        		ntnxVMGroupObjectType,
        		ntnxCONTAINERObjectType
		);  
    }

    /**
     * Four default grants, all propagated to the object and its children. The three Nutanix
     * namespaces share one role name key but differ in what they grant: the base namespace gets
     * the workload operation, clusters get the root VIEW and UPDATE namespaces, and groups get
     * only VIEW.
     */
    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {
        AccessDefinitionRegistrationData ntnxAccessGrant = new AccessDefinitionRegistrationData(
        	NTNX_ASSETS_BASE_NAMESPACE,
            "accesscontrol.data.role.anyMachine.name",
            Arrays.asList(NTNX_OPERATION_WORKLOAD),
            Propagation.OBJECT_AND_CHILDREN
        );
        
        AccessDefinitionRegistrationData ntnxClusterAccessGrant = new AccessDefinitionRegistrationData(
            	NTNX_CLUSTER_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Arrays.asList(VIEW, UPDATE),
                Propagation.OBJECT_AND_CHILDREN
         );
        
        AccessDefinitionRegistrationData ntnxGroupAccessGrant = new AccessDefinitionRegistrationData(
            	NTNX_VMGROUP_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Arrays.asList(VIEW),
                Propagation.OBJECT_AND_CHILDREN
         );
        
        // Uses a different role name key from the other three grants and grants only the
        // credential operation on the credential namespace.
        AccessDefinitionRegistrationData ahvISCSICredAccessGrant = new AccessDefinitionRegistrationData(
            	AHV_ISCSI_CRED_NAMESPACE,
            	"accesscontrol.data.role.anyNutanixAccessHost.name",
            	Arrays.asList(AHV_ISCSI_CRED_OPERATION_NAMESPACE),
            	Propagation.OBJECT_AND_CHILDREN
         );
        
        // Order is base, cluster, group, credential, matching getServiceNamespaceData.
        return Arrays.asList(
            ntnxAccessGrant,
            ntnxClusterAccessGrant,
            ntnxGroupAccessGrant,
            ahvISCSICredAccessGrant
        );
    }
    
    /**
     * Returns a mutable list of two rules, one for each object type that declares
     * initialOwnerRoles. Each rule matches unconditionally and grants, through the roles held in
     * that attribute, the same five operations.
     */
    @Override
    public List<RuleRegistrationData> getRules() {
        List<RuleRegistrationData> ruleRegData = new ArrayList<>();
        
        
        // Owner privileges are manage access, view, update, delete and protect, with children
        // included. Create, cleanup, restore destination and the VM restore operations are not
        // part of them.
        RuleAction initialOwnerRuleAction = new RuleAction();
        
        initialOwnerRuleAction.setAccessDefinitionsIndirectRole(Collections.singletonList(
			   new IndirectRoleAction("initialOwnerRoles",
						 Arrays.asList(NUTANIX_MANAGE_ACCESS_OPERATION_NAMESPACE, 
						               NUTANIX_VIEW_OPERATION_NAMESPACE,
						               NUTANIX_UPDATE_OPERATION_NAMESPACE,
						               NUTANIX_DELETE_OPERATION_NAMESPACE,
						               NUTANIX_PROTECT_OPERATION_NAMESPACE),
						 Propagation.OBJECT_AND_CHILDREN)));

        // Same contents as the cluster action, but a separate instance, so each rule holds its own
        // RuleAction.
        RuleAction initialOwnerRuleActionGroup = new RuleAction();
        
        initialOwnerRuleActionGroup.setAccessDefinitionsIndirectRole(Collections.singletonList(
			   new IndirectRoleAction("initialOwnerRoles",
						 Arrays.asList(NUTANIX_MANAGE_ACCESS_OPERATION_NAMESPACE, 
						               NUTANIX_VIEW_OPERATION_NAMESPACE,
						               NUTANIX_UPDATE_OPERATION_NAMESPACE,
						               NUTANIX_DELETE_OPERATION_NAMESPACE,
						               NUTANIX_PROTECT_OPERATION_NAMESPACE),
						 Propagation.OBJECT_AND_CHILDREN)));


        // A literal true condition makes this rule apply to every object of the cluster type.
        RuleRegistrationData initialOwnerRuleCluster = new RuleRegistrationData(
                              "AHVInitialOwnerRolesCluster",
                              "Rule for assigning privileges to cluster owner",
                              NTNX_CLUSTER_OBJECT_TYPE_NAMESPACE,
                              initialOwnerRuleAction,
							  new BooleanLiteralExpression(true)
        );

        // Same pattern for the VM group object type, with its own rule name and action.
        RuleRegistrationData initialOwnerRuleGroup = new RuleRegistrationData(
                              "AHVInitialOwnerRolesVMGroup",
                              "Rule for assigning privileges to VMGroup owner",
                              NTNX_GROUP_OBJECT_TYPE_NAMESPACE,
                              initialOwnerRuleActionGroup,
							  new BooleanLiteralExpression(true)
        );

        // The returned list is ordered cluster rule first, then group rule.
        ruleRegData.add(initialOwnerRuleCluster);
        ruleRegData.add(initialOwnerRuleGroup);

        return ruleRegData;

    }
    
}
