/*
 * Builds the ObjectRegistrationDataDto that access control receives for RHV VMs, VM groups and RHV
 * managers. Every builder derives a Namespace with getNamespace from a manager name, an optional
 * type segment ("VM" or "VMGROUP") and an optional object id, then sets the matching object type.
 * The builders for a single VM asset or asset group also write the namespace string back to the
 * object as its access-control id and copy its string bean properties into the attributes. The
 * builders with a null id describe only a manager-level or type-level namespace and leave the
 * object unchanged.
 */
package com.cyvira.assetservice.providers.rhv.accesscontrol.registration;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.model.RhvServerMgr;
import com.cyvira.assetservice.providers.rhv.util.Constants;

import java.beans.PropertyDescriptor;
import java.util.function.Function;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class AccessControlRegistrationObjectConfigurer {

    /**
     * Builds the namespace manager, "VM", vmUuid. It also changes the wrapped asset: its
     * access-control id becomes this namespace string, so later checks by id resolve to the same
     * namespace.
     */
    public static final Function<RhvAsset, ObjectRegistrationDataDto> RHV_ASSET_OBJECT_REG_DATA_DTO = asset -> {

        Namespace namespace = getNamespace(asset.getRhvManager(), "VM", asset.getVmUuid());
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(Constants.VM_OBJECT_TYPE_NAMESPACE.toString());

        asset.getAsset().setAccessControlId(namespace.toString());
        populateAccessControlAttributes(asset, registrationDto);
        return registrationDto;
    };

    /**
     * Type-level namespace manager, "VM", with no id; it sets no attributes and writes nothing
     * back to the asset.
     */
    public static final Function<RhvAsset, ObjectRegistrationDataDto> RHV_ASSET_MGR_VM_OBJECT_REG_DATA_DTO = asset -> {

        Namespace namespace = getNamespace(asset.getRhvManager(), "VM", null);
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(Constants.VM_OBJECT_TYPE_NAMESPACE.toString());
        registrationDto.setNamespace(namespace);
        return registrationDto;
    };

    /**
     * For a group, the manager name comes from getFilterConstraint, and the group id becomes the
     * last segment.
     */
    public static final Function<AssetGroup, ObjectRegistrationDataDto> RHV_GROUP_OBJECT_REG_DATA_DTO = assetGroup -> {

        Namespace namespace = getNamespace(assetGroup.getFilterConstraint(), "VMGROUP", assetGroup.getId());
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(Constants.VMGROUP_OBJECT_TYPE_NAMESPACE.toString());
        registrationDto.setNamespace(namespace);
        assetGroup.setAccessControlId(namespace.toString());
        populateAccessControlAttributes(assetGroup, registrationDto);
        return registrationDto;
    };

    /**
     * Type-level "VMGROUP" namespace under the group's manager; the group itself is not modified.
     */
    public static final Function<AssetGroup, ObjectRegistrationDataDto> RHV_GROUP_MGR_VM_GROUP_OBJECT_REG_DATA_DTO = assetGroup -> {

        Namespace namespace = getNamespace(assetGroup.getFilterConstraint(), "VMGROUP", null);
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(Constants.VMGROUP_OBJECT_TYPE_NAMESPACE.toString());
        registrationDto.setNamespace(namespace);
        return registrationDto;
    };

    /**
     * This builder and the two after it build the manager-only namespace, starting from a VM
     * asset, a group's filter constraint or a server manager record.
     */
    public static final Function<RhvAsset, ObjectRegistrationDataDto> RHV_ASSET_MGR_OBJECT_REG_DATA_DTO = asset -> getRhvMgrObjectRegistrationDataDto(asset.getRhvManager());

    public static final Function<AssetGroup, ObjectRegistrationDataDto> RHV_GROUP_MGR_OBJECT_REG_DATA_DTO = assetGroup -> getRhvMgrObjectRegistrationDataDto(assetGroup.getFilterConstraint());

    public static final Function<RhvServerMgr, ObjectRegistrationDataDto> RHV_RHVMGR_OBJECT_REG_DATA_DTO = rhvMgr -> getRhvMgrObjectRegistrationDataDto(rhvMgr.getRhvMgr());

    public static final Function<RhvServerMgr, ObjectRegistrationDataDto> RHV_SERVER_MGR_VM_OBJECT_REG_DATA_DTO = rhvServerMgr -> {

        Namespace namespace = getNamespace(rhvServerMgr.getRhvMgr(), "VM", null);
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(Constants.VM_OBJECT_TYPE_NAMESPACE.toString());
        registrationDto.setNamespace(namespace);
        return registrationDto;
    };

    public static final Function<RhvServerMgr, ObjectRegistrationDataDto> RHV_SERVER_MGR_GROUP_OBJECT_REG_DATA_DTO = rhvServerMgr -> {

        Namespace namespace = getNamespace(rhvServerMgr.getRhvMgr(), "VMGROUP", null);
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(Constants.VMGROUP_OBJECT_TYPE_NAMESPACE.toString());
        registrationDto.setNamespace(namespace);
        return registrationDto;
    };

    /**
     * With both type and id null, getNamespace returns just the manager namespace, which is typed
     * here as an RHV manager object.
     */
    private static ObjectRegistrationDataDto getRhvMgrObjectRegistrationDataDto(String rhvManager) {
        Namespace namespace = getNamespace(rhvManager, null, null);
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(Constants.RHVMGR_OBJECT_TYPE_NAMESPACE.toString());
        registrationDto.setNamespace(namespace);
        return registrationDto;
    }

    /**
     * Example: manager "m", type "VM" and id "42" give the namespace from
     * Constants.getNamespaceForRhvMgr("m"), built on with "VM" and then with "42". Type null with
     * id "42" builds "42" directly on the manager namespace. A null or empty manager gives null
     * whatever the type and id are.
     */
    public static Namespace getNamespace(String rhvManager, String type, String id) {
        Namespace namespace = null;

        if (rhvManager != null && !rhvManager.isEmpty())
            namespace = Constants.getNamespaceForRhvMgr(rhvManager);

        // Each step runs only while a namespace exists, so a missing manager skips both later
        // steps.
        if (namespace != null && type != null)
            namespace = new Namespace(namespace, type);

        if (namespace != null && id != null)
            namespace = new Namespace(namespace, id);
        return namespace;
    }

    /**
     * Reads every property of the asset through Spring's BeanWrapper. Those whose type is String
     * are copied into a JSON object keyed by property name; properties of any other type are
     * skipped.
     */
    private static void populateAccessControlAttributes(RhvAsset rhvAsset, ObjectRegistrationDataDto registrationDto) {
        ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
        //populate node properties that are string
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(rhvAsset);
        PropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getPropertyType().equals(String.class)) {
                // A null string value is stored as a JSON null.
                accessControlAttributes.put(descriptor.getName(), (String) wrapper.getPropertyValue(descriptor.getName()));
            }
        }
        // Written after the loop, so the wrapped asset's display name replaces any displayName
        // property copied above.
        accessControlAttributes.put("displayName", rhvAsset.getAsset().getDisplayName());
        registrationDto.setAccessControlAttributes(accessControlAttributes);
    }

    /**
     * Same reflective copy for an asset group. Its own display name is written last and wins over
     * any copied property of that name.
     */
    private static void populateAccessControlAttributes(AssetGroup assetGroup, ObjectRegistrationDataDto registrationDto) {
        ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
        //populate node properties that are string
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(assetGroup);
        PropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getPropertyType().equals(String.class)) {
                accessControlAttributes.put(descriptor.getName(), (String) wrapper.getPropertyValue(descriptor.getName()));
            }
        }
        accessControlAttributes.put("displayName", assetGroup.getDisplayName());
        registrationDto.setAccessControlAttributes(accessControlAttributes);
    }
}
