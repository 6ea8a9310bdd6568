/*
 * Turns an asset bean from the asset database into a BaseAsset. It picks one branch by the
 * source's runtime type: VMware, RHV, SQL instance, SQL database, SQL availability group, cloud,
 * AHV, Kubernetes or asset group. Each asset branch checks the fields it needs and fills an
 * AssetDto with a workload type, an id and a map of extended attributes. It then wraps that DTO in
 * a new BaseAsset and sets access control id, active protection, display name and asset type on
 * the wrapper. The asset group branch builds an AssetGroupDto instead. A failed check throws
 * EntityNotFoundException with code 9715, and an unhandled source type throws Dozer's
 * MappingException.
 */
package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.assetdb.AhvAsset;
import com.cyvira.sloengine.beans.assetdb.AssetGroup;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.assetdb.CloudAsset;
import com.cyvira.sloengine.beans.assetdb.KubernetesAsset;
import com.cyvira.sloengine.beans.assetdb.RhvAsset;
import com.cyvira.sloengine.beans.assetdb.SqlAvailabilityGroupAsset;
import com.cyvira.sloengine.beans.assetdb.SqlDatabaseAsset;
import com.cyvira.sloengine.beans.assetdb.SqlInstanceAsset;
import com.cyvira.sloengine.beans.assetdb.VMwareAsset;
import com.cyvira.sloengine.exception.EntityNotFoundException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AssetConverter extends SloEngineBaseObjectConverter implements CustomConverter, MapperAware {

    /**
     * Null goes to the base constructor; Dozer supplies the mapper afterwards through setMapper
     * because the class is MapperAware.
     */
    public AssetConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (source == null) {
            return null;
        }

        // These locals are shared by whichever asset branch runs; the asset group branch uses
        // neither assetDto nor extendedAttributes.
        AssetDto assetDto = new AssetDto();
        String accessControlId = null;
        ActiveProtectionDetailsDto activeProtection = null;
        Map<String, Object> extendedAttributes = new HashMap<>();
        if (source instanceof VMwareAsset) {
            VMwareAsset src = (VMwareAsset) source;
            // Instance UUID, asset id and common attributes must all be non-null. For example, a
            // VMware asset with an id but no instance UUID falls through to the 9715 exception.
            if (null != src.getInstanceUuid() && null != src.getAssetId() && null != src.getCommonAssetAttributes()) {
                extendedAttributes.put("instanceUuid", src.getInstanceUuid());
                accessControlId = src.getCommonAssetAttributes().getAccessControlId();

                activeProtection = src.getCommonAssetAttributes().getActiveProtection();
                assetDto.setWorkloadType(WorkloadType.VMWARE.name());
                assetDto.setId(src.getAssetId());
                assetDto.setExtendedAttributes(extendedAttributes);
                // The DTO is fully populated before the BaseAsset is built from it. The common
                // attributes are then set on the BaseAsset itself, not on the DTO.
                BaseAsset baseAsset = new BaseAsset(assetDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                baseAsset.setAssetTypeFromPlugin(src.getAssetType());
                return baseAsset;
            }
            throw new EntityNotFoundException(9715);

        } else if (source instanceof RhvAsset) {
            var src = (RhvAsset) source;
            // Only the manager, the asset id and the common attributes are checked. The VM UUID is
            // not checked, so the uuid entry can hold null, which HashMap accepts.
            if (null != src.getRhvManager() && null != src.getAssetId() && null != src.getCommonAssetAttributes()) {
                extendedAttributes.put("rhvManager", src.getRhvManager());
                extendedAttributes.put("uuid", src.getVmUuid());
                accessControlId = src.getCommonAssetAttributes().getAccessControlId();

                activeProtection = src.getCommonAssetAttributes().getActiveProtection();
                assetDto.setWorkloadType(WorkloadType.RHV.name());
                assetDto.setId(src.getAssetId());
                assetDto.setExtendedAttributes(extendedAttributes);
                BaseAsset baseAsset = new BaseAsset(assetDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                baseAsset.setAssetTypeFromPlugin(src.getAssetType());
                return baseAsset;
            }
            throw new EntityNotFoundException(9715);

        } else if (source instanceof SqlInstanceAsset) {
            var src = (SqlInstanceAsset) source;

            // A SQL instance needs a non-empty client name and common attributes, and its id comes
            // from getId rather than getAssetId. The instanceName entry is filled from the display
            // name.
            if (null != src.getClientName() && !src.getClientName().isEmpty() &&
                    null != src.getCommonAssetAttributes()) {
                extendedAttributes.put("hostName", src.getClientName());
                extendedAttributes.put("instanceName", src.getCommonAssetAttributes().getDisplayName());
                accessControlId = src.getCommonAssetAttributes().getAccessControlId();
                activeProtection = src.getCommonAssetAttributes().getActiveProtection();
                assetDto.setWorkloadType(WorkloadType.SQL_SERVER.name());
                assetDto.setId(src.getId());
                assetDto.setExtendedAttributes(extendedAttributes);
                BaseAsset baseAsset =  new BaseAsset(assetDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                baseAsset.setAssetTypeFromPlugin(src.getAssetType());
                return baseAsset;
            }
            throw new EntityNotFoundException(9715);

        } else if (source instanceof SqlDatabaseAsset) {
            var src = (SqlDatabaseAsset) source;

            // The three availability-group entries are added only when both the group id and the
            // AG name are set. The cluster name is not checked on its own and may be null.
            if ((null != src.getAgGroupId() && null != src.getAgName())){
                extendedAttributes.put("groupId", src.getAgGroupId());
                extendedAttributes.put("clusterName", src.getClusterName());
                extendedAttributes.put("agName", src.getAgName());
            }
            // Common attributes are the only requirement for a SQL database, so client and
            // instance names may go into the map as null.
            if (null != src.getCommonAssetAttributes()) {
                extendedAttributes.put("displayName", src.getCommonAssetAttributes().getDisplayName());
                extendedAttributes.put("clientName", src.getClientName());
                extendedAttributes.put("instanceName", src.getInstanceName());
                accessControlId = src.getCommonAssetAttributes().getAccessControlId();
                activeProtection = src.getCommonAssetAttributes().getActiveProtection();
                assetDto.setWorkloadType(WorkloadType.SQL_SERVER.name());
                assetDto.setId(src.getId());
                assetDto.setExtendedAttributes(extendedAttributes);

                BaseAsset baseAsset =  new BaseAsset(assetDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                baseAsset.setAssetTypeFromPlugin(src.getAssetType());
                // This repeats the AG check from above: a database that belongs to an availability
                // group gets the mssqlAgDbAsset subtype, and any other database gets no subtype
                // set here.
                if ((null != src.getAgGroupId() && null != src.getAgName())){
                    baseAsset.setAssetSubType(BaseAsset.SqlAssetSubType.fromValue("mssqlAgDbAsset"));
                }
                return baseAsset;
            }
            throw new EntityNotFoundException(9715);

        } else if (source instanceof SqlAvailabilityGroupAsset) {
            var src = (SqlAvailabilityGroupAsset) source;

            // An availability group needs only common attributes. Its group id and cluster name
            // are copied unchecked.
            if (null != src.getCommonAssetAttributes()) {
                extendedAttributes.put("displayName", src.getCommonAssetAttributes().getDisplayName());
                extendedAttributes.put("groupId", src.getGroupId());
                extendedAttributes.put("clusterName", src.getCluster());
                accessControlId = src.getCommonAssetAttributes().getAccessControlId();
                activeProtection = src.getCommonAssetAttributes().getActiveProtection();
                assetDto.setWorkloadType(WorkloadType.SQL_SERVER.name());
                assetDto.setId(src.getId());
                assetDto.setExtendedAttributes(extendedAttributes);
                BaseAsset baseAsset =  new BaseAsset(assetDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                baseAsset.setAssetTypeFromPlugin(src.getAssetType());
                return baseAsset;
            }
            throw new EntityNotFoundException(9715);

        } else if (source instanceof CloudAsset) {
            var src = (CloudAsset) source;

            if (null != src.getExtendedAttributes()) {
                var cloudExtAttr = src.getExtendedAttributes();
                // Only the hostId key is carried over from the cloud attributes, and only when
                // present. A cloud map without it leaves extendedAttributes empty, while its other
                // keys are dropped.
                if (null != cloudExtAttr && cloudExtAttr.containsKey("hostId")) {
                    extendedAttributes.put("hostId", cloudExtAttr.get("hostId"));
                }
            }
            // Cloud and Kubernetes are the only asset branches that also set the
            // provider-generated id on the DTO.
            if (null != src.getCommonAssetAttributes() && null != src.getId()) {
                assetDto.setProviderGeneratedId(src.getCommonAssetAttributes().getProviderGeneratedId());
                accessControlId = src.getCommonAssetAttributes().getAccessControlId();
                activeProtection = src.getCommonAssetAttributes().getActiveProtection();
                assetDto.setWorkloadType(WorkloadType.CLOUD.name());
                assetDto.setId(src.getId());
                assetDto.setExtendedAttributes(extendedAttributes);
                BaseAsset baseAsset =  new BaseAsset(assetDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                baseAsset.setAssetTypeFromPlugin(src.getAssetType());
                // Location, region and subscription id are set only for cloud assets here, and for
                // asset groups below.
                baseAsset.setLocation(src.getLocation());
                baseAsset.setRegion(src.getRegion());
                baseAsset.setSubscriptionId(src.getSubscriptionId());
                return baseAsset;
            }
            throw new EntityNotFoundException(9715);

        } else if (source instanceof AhvAsset) {
            var src = (AhvAsset) source;
            // Cluster, asset id and common attributes are required. The VM UUID is copied
            // unchecked.
            if (null != src.getCluster() && null != src.getAssetId() &&
                    null != src.getCommonAssetAttributes()) {
                extendedAttributes.put("cluster", src.getCluster());
                extendedAttributes.put("vmUUID", src.getVmUUID());
                accessControlId = src.getCommonAssetAttributes().getAccessControlId();
                activeProtection = src.getCommonAssetAttributes().getActiveProtection();
                assetDto.setWorkloadType(WorkloadType.AHV.name());
                assetDto.setId(src.getAssetId());
                assetDto.setExtendedAttributes(extendedAttributes);
                BaseAsset baseAsset = new BaseAsset(assetDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                baseAsset.setAssetTypeFromPlugin(src.getAssetType());
                return baseAsset;
            }
            throw new EntityNotFoundException(9715);

        } else if (source instanceof KubernetesAsset) {
            var src = (KubernetesAsset) source;
            // A Kubernetes asset needs all five of uid, kind, id, common attributes and cluster
            // FQDN; if any one is missing, code 9715 is thrown.
            if (null != src.getUid() && null != src.getKind() && null != src.getId() &&
                    null != src.getCommonAssetAttributes() && null != src.getClusterFqdn()) {
                extendedAttributes.put("kind", src.getKind());
                extendedAttributes.put("uid", src.getUid());
                extendedAttributes.put("clusterFqdn", src.getClusterFqdn());
                // IS_PROTECTABLE is written only when both the protection capabilities and their
                // isProtectable value exist, and it is stored as that value's name rather than the
                // value itself.
                if (null != src.getCommonAssetAttributes().getProtectionCapabilities() &&
                        null != src.getCommonAssetAttributes().getProtectionCapabilities().getIsProtectable()) {
                    extendedAttributes.put(
                            "IS_PROTECTABLE",
                            src.getCommonAssetAttributes().getProtectionCapabilities().getIsProtectable().getName()
                    );
                }
                assetDto.setProviderGeneratedId(src.getCommonAssetAttributes().getProviderGeneratedId());
                accessControlId = src.getCommonAssetAttributes().getAccessControlId();
                activeProtection = src.getCommonAssetAttributes().getActiveProtection();
                assetDto.setWorkloadType(WorkloadType.KUBERNETES.name());
                assetDto.setId(src.getId());
                assetDto.setExtendedAttributes(extendedAttributes);
                BaseAsset baseAsset = new BaseAsset(assetDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                baseAsset.setAssetTypeFromPlugin(src.getAssetType());
                return baseAsset;
            }
            throw new EntityNotFoundException(9715);

        } else if (source instanceof AssetGroup) {
            AssetGroup src = (AssetGroup) source;
            // Asset groups are wrapped through the AssetGroupDto constructor of BaseAsset, with no
            // extended attributes.
            AssetGroupDto  assetGroupDto = new AssetGroupDto();
            if (null != src.getAssetId() && null != src.getCommonAssetAttributes()) {
                // The access control id is copied only when present, so a group without one keeps
                // accessControlId as null.
                if (Objects.nonNull(src.getCommonAssetAttributes()) && Objects.nonNull(src.getCommonAssetAttributes().getAccessControlId())) {
                    accessControlId = src.getCommonAssetAttributes().getAccessControlId();
                }
                activeProtection = src.getCommonAssetAttributes().getActiveProtection();

                // The workload type string is matched against four forms: the literal VMware, the
                // RHV enum name, the literal Cloud and the AHV display name. Any other string
                // leaves the DTO's workload type unset. A null workload type throws
                // NullPointerException at this equals call.
                if (src.getCommonAssetAttributes().getWorkloadType().equals("VMware")){
                    assetGroupDto.setWorkloadType(WorkloadType.VMWARE);
                } else if (src.getCommonAssetAttributes().getWorkloadType().equals(WorkloadType.RHV.name())) {
                    assetGroupDto.setWorkloadType(WorkloadType.RHV);
                } else if (src.getCommonAssetAttributes().getWorkloadType().equals("Cloud")) {
                    assetGroupDto.setWorkloadType(WorkloadType.CLOUD);
                } else if (src.getCommonAssetAttributes().getWorkloadType().equals(WorkloadType.AHV.getDisplayName())) {
                    assetGroupDto.setWorkloadType(WorkloadType.AHV);
                }
                assetGroupDto.setId(src.getAssetId());
                assetGroupDto.setFilterConstraint(src.getFilterConstraint());
                BaseAsset baseAsset = new BaseAsset(assetGroupDto);
                baseAsset.setAccessControlId(accessControlId);
                baseAsset.setActiveProtection(activeProtection);
                baseAsset.setDisplayName(src.getCommonAssetAttributes().getDisplayName());
                // The asset type is fixed to the ASSETGROUP name instead of coming from the source
                // bean.
                baseAsset.setAssetTypeFromPlugin(BaseAsset.AssetType.ASSETGROUP.name());
                // Provider, service domain and region from the group go into BaseAsset's location,
                // subscription id and region.
                baseAsset.setLocation(src.getProvider());
                baseAsset.setSubscriptionId(src.getServiceDomain());
                baseAsset.setRegion(src.getRegion());
                return baseAsset;
            } else {
                throw new EntityNotFoundException(9715);
            }
        } else {
            // This point is reached only for a non-null source of none of the nine handled types.
            // The message names both classes and this converter, for example "Error mapping X to Y
            // in AssetConverter".
            throw new MappingException(
                    String.format(
                            "Error mapping %s to %s in %s",
                            sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()
                    )
            );
        }
    }

    @Override
    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }
}
