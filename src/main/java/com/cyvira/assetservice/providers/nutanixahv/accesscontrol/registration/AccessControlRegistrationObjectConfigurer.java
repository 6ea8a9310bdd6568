/*
 * Builds the registration data sent to the access-control service for Nutanix VMs, containers,
 * clusters and asset groups. Most public constants are functions that derive a hierarchical
 * Namespace through getNamespace, from the object's cluster name, an object kind and an id. Each
 * wraps that namespace in an ObjectRegistrationDataDto with an object type. The per-object
 * variants also write the namespace string back as the object's access-control id and fill
 * attributes from the object's String bean properties. The cluster-level VM and container variants
 * only build the DTO and leave the input object untouched.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;

import java.beans.PropertyDescriptor;
import java.util.function.Function;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class AccessControlRegistrationObjectConfigurer {

    // NTNX Cluster VM.
    public static final Function<NtnxAsset, ObjectRegistrationDataDto> NTNX_ASSET_OBJECT_REG_DATA_DTO =
            (NtnxAsset ntnxAsset) -> {

                // The namespace is the cluster, then "VM", then the VM UUID; for example, cluster
                // c1 and UUID u1 give c1's namespace nested with VM and then with u1.
                Namespace namespace = getNamespace(ntnxAsset.getCluster(), "VM", ntnxAsset.getVmUUID());
                ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
                registrationDto.setObjectType(Constants.VM_OBJECT_TYPE_NAMESPACE.toString());
                // Side effect on the input: the wrapped asset's access-control id is set to the
                // namespace string, so the caller's object carries the id after the function runs.
                ntnxAsset.getAsset().setAccessControlId(namespace.toString());

                // Setting custom access-control attributes.
                populateAccessControlAttributes(ntnxAsset, registrationDto);

                return registrationDto;
            };

    // NTNX Cluster container.
    public static final Function<NtnxAssetContainer, ObjectRegistrationDataDto> NTNX_CONTAINER_OBJECT_REG_DATA_DTO =
            (NtnxAssetContainer ntnxAssetContainer) -> {

                // The container namespace uses the container's GUID as its last segment, under the
                // CONTAINER kind.
                Namespace namespace = getNamespace(ntnxAssetContainer.getClusterName(), "CONTAINER", ntnxAssetContainer.getGuid());
                ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
                registrationDto.setObjectType(Constants.NTNXCONTAINER_OBJECT_TYPE_NAMESPACE.toString());
                ntnxAssetContainer.setAccessControlId(namespace.toString());

                // Setting custom access-control attributes.
                populateAccessControlAttributes(ntnxAssetContainer, registrationDto);

                return registrationDto;
            };

    // Nutanix cluster-level namespace for VMs (cluster/VM, without a VM id).
    public static final Function<NtnxAsset, ObjectRegistrationDataDto> NTNX_ASSET_CLSTR_VM_OBJECT_REG_DATA_DTO =
            (NtnxAsset ntnxAsset) -> {

                // With a null id, getNamespace stops at the kind, giving the namespace above every
                // VM of the cluster; this variant sets no access-control id and no attributes.
                Namespace namespace = getNamespace(ntnxAsset.getCluster(),"VM",null);
                ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
                registrationDto.setObjectType(Constants.VM_OBJECT_TYPE_NAMESPACE.toString());
                registrationDto.setNamespace(namespace);

                return registrationDto;
            };

    // Nutanix cluster-level namespace for containers (cluster/CONTAINER, without a container id).
    public static final Function<NtnxAssetContainer, ObjectRegistrationDataDto> NTNX_ASSET_CLSTR_CONTAINER_OBJECT_REG_DATA_DTO =
            (NtnxAssetContainer ntnxAssetContainer) -> {

                // Same as the VM parent namespace but under CONTAINER; the container object is
                // only read.
                Namespace namespace = getNamespace(ntnxAssetContainer.getClusterName(),"CONTAINER",null);
                ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
                registrationDto.setObjectType(Constants.NTNXCONTAINER_OBJECT_TYPE_NAMESPACE.toString());
                registrationDto.setNamespace(namespace);

                return registrationDto;
            };

        public static final Function<AssetGroup, ObjectRegistrationDataDto> NTNX_GROUP_OBJECT_REG_DATA_DTO =
            (AssetGroup assetGroup) -> {

                // Groups are not nested under a cluster: the namespace is the fixed group
                // namespace plus the group id, built directly rather than through getNamespace.
                Namespace namespace = new Namespace(AccessControlConstants.NTNX_VMGROUP_NAMESPACE, assetGroup.getId());

                ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace)
                        .objectType(AccessControlConstants.NTNX_GROUP_OBJECT_TYPE_NAMESPACE)
                        .build();
                // As with assets, the group's access-control id is overwritten with the namespace
                // string before attributes are collected.
                assetGroup.setAccessControlId(namespace.toString());
                // Setting custom access-control attributes.
                populateAccessControlAttributes(assetGroup, registrationDto);
                return registrationDto;
            };
        
    /**
     * The VM and container cluster variants share one helper, so both yield a cluster-only
     * namespace typed with the cluster object type from Constants.
     */
    public static final Function<NtnxAsset, ObjectRegistrationDataDto> NTNX_ASSET_CLSTR_OBJECT_REG_DATA_DTO =
            (NtnxAsset ntnxAsset) -> getNtnxClstrObjectRegistrationDataDto(ntnxAsset.getCluster());

    public static final Function<NtnxAssetContainer, ObjectRegistrationDataDto> NTNX_CONTAINER_CLSTR_OBJECT_REG_DATA_DTO =
            (NtnxAssetContainer ntnxAssetContainer) -> getNtnxClstrObjectRegistrationDataDto(ntnxAssetContainer.getClusterName());

    /**
     * Unlike the two variants above, this one takes its object type from AccessControlConstants,
     * sets the cluster's access-control id and adds its attributes.
     */
    public static final Function<NtnxAssetCluster, ObjectRegistrationDataDto> NTNX_ASSET_CLUSTER_OBJECT_REG_DATA_DTO =
            (NtnxAssetCluster ntnxAssetCluster) -> {
        Namespace namespace = getNamespace(ntnxAssetCluster.getClusterName(), null, null);
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(AccessControlConstants.NTNX_CLUSTER_OBJECT_TYPE_NAMESPACE.toString());
        registrationDto.setNamespace(namespace);
        ntnxAssetCluster.setAccessControlId(namespace.toString());
        populateAccessControlAttributes(ntnxAssetCluster, registrationDto);
        return registrationDto;
    };

    /**
     * Registration data for a bare cluster namespace, with no kind or id segment.
     */
    private static ObjectRegistrationDataDto getNtnxClstrObjectRegistrationDataDto(String ntnxClstr) {
        Namespace namespace = getNamespace(ntnxClstr,null,null);
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace).build();
        registrationDto.setObjectType(Constants.NTNXCLSTR_OBJECT_TYPE_NAMESPACE.toString());
        registrationDto.setNamespace(namespace);

        return registrationDto;
    }

    /**
     * Composes the namespace in up to three levels, adding each only when the previous level
     * exists and the argument is non-null. A null or empty cluster yields null whatever type and
     * uuid are. A null type with a non-null uuid appends the uuid directly under the cluster.
     */
    public static Namespace getNamespace(String ntnxClstr, String type, String uuid) {
        Namespace namespace = null;
        if (ntnxClstr != null && !ntnxClstr.isEmpty()) {
            namespace = Constants.getNamespaceForCluster(ntnxClstr);
        }
        if (namespace != null && type != null) {
            namespace = new Namespace(namespace, type);
        }
        if (namespace != null && uuid != null) {
            namespace = new Namespace(namespace, uuid);
        }
        return namespace;
    }

    /**
     * All string properties of {@link NtnxAsset}, plus its display name, are added to the
     * access-control attributes of the registration.
     */
    private static void populateAccessControlAttributes(NtnxAsset ntnxAsset, ObjectRegistrationDataDto registrationDto) {
        // Collects attributes as a flat JSON object keyed by bean property name; for example, the
        // String getter getVmUUID contributes the key vmUUID with its value.
        ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(ntnxAsset);
        PropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();
        // Adding all string properties of NtnxAsset to accessControlAttributes.
        for (PropertyDescriptor descriptor : descriptors) {
            // Only properties whose declared type is exactly String are kept, so the inherited
            // class property and any non-String properties are skipped; a null value is stored as
            // a JSON null.
            if (descriptor.getPropertyType().equals(String.class))
                accessControlAttributes.put(descriptor.getName(), (String) wrapper.getPropertyValue(descriptor.getName()));
        }
        // Adding display name separately.
        accessControlAttributes.put("displayName", ntnxAsset.getAsset().getDisplayName());
        registrationDto.setAccessControlAttributes(accessControlAttributes);
    }
    private static void populateAccessControlAttributes(AssetGroup assetGroup, ObjectRegistrationDataDto registrationDto) {
        ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(assetGroup);
        PropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();
        // Adding all string properties of AssetGroup to accessControlAttributes.
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getPropertyType().equals(String.class))
                accessControlAttributes.put(descriptor.getName(), (String) wrapper.getPropertyValue(descriptor.getName()));
        }
        // Adding display name separately.
        accessControlAttributes.put("displayName", assetGroup.getDisplayName());
        registrationDto.setAccessControlAttributes(accessControlAttributes);
    }
    private static void populateAccessControlAttributes(NtnxAssetCluster ntnxAssetCluster, ObjectRegistrationDataDto registrationDto) {
        ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(ntnxAssetCluster);
        PropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();
        // Adding all string properties of ntnxAssetCluster to accessControlAttributes.
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getPropertyType().equals(String.class))
                accessControlAttributes.put(descriptor.getName(), (String) wrapper.getPropertyValue(descriptor.getName()));
        }
        // Adding cluster name separately as display name.
        accessControlAttributes.put("displayName", ntnxAssetCluster.getClusterName());
        registrationDto.setAccessControlAttributes(accessControlAttributes);
    }

    private static void populateAccessControlAttributes(NtnxAssetContainer ntnxAssetContainer, ObjectRegistrationDataDto registrationDto) {
        ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(ntnxAssetContainer);
        PropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();
        // Adding all string properties of NtnxAssetContainer to accessControlAttributes.
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getPropertyType().equals(String.class))
                accessControlAttributes.put(descriptor.getName(), (String) wrapper.getPropertyValue(descriptor.getName()));
        }
        // Adding container name separately as display name.
        accessControlAttributes.put("displayName", ntnxAssetContainer.getContainerName());

        // Replaces any attributes the DTO already held with the collected node.
        registrationDto.setAccessControlAttributes(accessControlAttributes);
    }
}
