/*
 * Converts VMware virtual-machine data between the write DTOs the service receives, the stored
 * VMwareAsset with its common Asset record, and the DTOs returned to readers and audit records. On
 * the write path, convertVmwareAssetVirtualMachineWriteDtoToVmwareAsset copies scalar fields onto
 * the entity it is given. It then reconciles the datastore, network, tag and extended-attribute
 * child sets in place, fills or creates the common Asset, and finally cuts long strings to 2048
 * characters. On the read path, convertVMwareAssetToVMwareAssetDto builds a fresh response DTO
 * with detection, protection-capability, discovery-host, master and active-protection details, and
 * hands asset groups to the injected group converter. The write path changes the entity passed in
 * and returns that same instance, so callers see the updates on their own object.
 */
package com.cyvira.assetservice.providers.vmware.converter;

import com.cyvira.assetservice.api.dto.asset.DiscoveryHost;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservice.api.dto.asset.enums.CreatedBy;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetdbmodel.model.AllActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.AssetLastBackupStatus;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetMetaDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetVirtualMachineWriteDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareDatastoreDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareExtendedAttributesDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareNetworkDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareTagDto;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.model.VMwareDatastore;
import com.cyvira.assetservice.providers.vmware.model.VMwareExtendedAttributes;
import com.cyvira.assetservice.providers.vmware.model.VMwareNetwork;
import com.cyvira.assetservice.providers.vmware.model.VMwareTag;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.DiscoveryHostDto;
import com.cyvira.assetservicecommon.dto.MachineDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean. Its only field is the injected group converter, and every method
 * works on its arguments alone.
 */
@Component
public class VMwareAssetObjectConverter {
    /**
     * Used only when an asset's groups are converted for a read response; the query name decides
     * whether the full or partial group DTO method is called.
     */
    @Autowired
    private VMwareAssetGroupObjectConverter groupConverter;

    /**
     * Applies a virtual-machine write DTO to vmwareAsset and returns the same instance. Scalar
     * fields are overwritten even when the DTO value is null. Child collections are reconciled so
     * that matching rows keep their identity. The common Asset is updated in place, or created
     * when the entity has none.
     */
    public VMwareAsset convertVmwareAssetVirtualMachineWriteDtoToVmwareAsset(VMwareAssetVirtualMachineWriteDto vmwareAssetVirtualMachineWriteDto,
                                                                             VMwareAsset vmwareAsset) {

        vmwareAsset.setAnnotation(vmwareAssetVirtualMachineWriteDto.getAnnotation());
        vmwareAsset.setCluster(vmwareAssetVirtualMachineWriteDto.getCluster());
        vmwareAsset.setConnectionState(vmwareAssetVirtualMachineWriteDto.getConnectionState());
        vmwareAsset.setDatacenter(vmwareAssetVirtualMachineWriteDto.getDatacenter());
        vmwareAsset.setDatacenterPath(vmwareAssetVirtualMachineWriteDto.getDatacenterPath());
        vmwareAsset.setDnsName(vmwareAssetVirtualMachineWriteDto.getDnsName());
        vmwareAsset.setGuestId(vmwareAssetVirtualMachineWriteDto.getGuestId());
        vmwareAsset.setHost(vmwareAssetVirtualMachineWriteDto.getHost());
        vmwareAsset.setHostName(vmwareAssetVirtualMachineWriteDto.getHostName());
        vmwareAsset.setHostPath(vmwareAssetVirtualMachineWriteDto.getHostPath());
        vmwareAsset.setInstanceUuid(vmwareAssetVirtualMachineWriteDto.getInstanceUuid());
        vmwareAsset.setIpAddress(vmwareAssetVirtualMachineWriteDto.getIpAddress());
        vmwareAsset.setMor(vmwareAssetVirtualMachineWriteDto.getMor());
        vmwareAsset.setNicIpAddresses(vmwareAssetVirtualMachineWriteDto.getNicIpAddresses());
        vmwareAsset.setPath(vmwareAssetVirtualMachineWriteDto.getPath());
        vmwareAsset.setPowerState(vmwareAssetVirtualMachineWriteDto.getPowerState());
        vmwareAsset.setSnapshotDir(vmwareAssetVirtualMachineWriteDto.getSnapshotDir());
        vmwareAsset.setTemplate(vmwareAssetVirtualMachineWriteDto.getTemplate());
        vmwareAsset.setUuid(vmwareAssetVirtualMachineWriteDto.getUuid());
        vmwareAsset.setvCenter(vmwareAssetVirtualMachineWriteDto.getvCenter());
        vmwareAsset.setvCenterVersion(vmwareAssetVirtualMachineWriteDto.getvCenterVersion());
        vmwareAsset.setVersion(vmwareAssetVirtualMachineWriteDto.getVersion());
        vmwareAsset.setVmAbsolutePath(vmwareAssetVirtualMachineWriteDto.getVmAbsolutePath());
        vmwareAsset.setVmFolder(vmwareAssetVirtualMachineWriteDto.getVmFolder());
        vmwareAsset.setVmxDatastore(vmwareAssetVirtualMachineWriteDto.getVmxDatastore());
        vmwareAsset.setVmxDatastoreType(vmwareAssetVirtualMachineWriteDto.getVmxDatastoreType());
        vmwareAsset.setVmServerType(vmwareAssetVirtualMachineWriteDto.getVmServerType());
        vmwareAsset.setVmxDir(vmwareAssetVirtualMachineWriteDto.getVmxDir());
        // Each child converter edits the set already held by vmwareAsset and returns it, so the
        // setter usually re-stores the same reference rather than a copy; a null DTO collection
        // empties the existing set instead of leaving old rows.
        vmwareAsset.setvMwareDatastores(convertVMwareDatastoreDtosToVMwareDatastores(
                vmwareAssetVirtualMachineWriteDto.getDatastore(),vmwareAsset));
        vmwareAsset.setvMwareNetworks(convertVMwareNetworkDtosToVMwareNetworks(
                vmwareAssetVirtualMachineWriteDto.getNetwork(),vmwareAsset));
        vmwareAsset.setvMwareTags(convertVMwareTagDtosToVMwareTags(
                vmwareAssetVirtualMachineWriteDto.getTag(),vmwareAsset));
        // This call edits the DTO's own extended-attribute map: its values are truncated and every
        // key that matches an existing row is removed from it.
        vmwareAsset.setvMwareExtendedAttributes(convertVMwareExtAttrMapToVMwareExtAttr(
                vmwareAssetVirtualMachineWriteDto.getExtendedAttributes(),vmwareAsset));
        // A new Asset is built only when the entity has none; its null id then makes
        // convertCommonAssetAttributesToAsset treat the asset as first discovered.
        vmwareAsset.setAsset(convertCommonAssetAttributesToAsset(vmwareAssetVirtualMachineWriteDto,
                (vmwareAsset.getAsset()==null)?new Asset():vmwareAsset.getAsset()));
        // Runs after every copy, so each VM string field listed in truncateVmwareAttributes holds
        // at most 2048 characters; child names and attribute values were already truncated in
        // their own converters.
        truncateVmwareAttributes(vmwareAsset);

        return vmwareAsset;
    }

    /**
     * Converts common asset attributes to asset model
     *
     * @param vmwareAssetWriteDto VMwareAssetVirtualMachineWriteDto
     * @param asset Asset
     * @return Asset
     */
    private Asset convertCommonAssetAttributesToAsset(
            final VMwareAssetVirtualMachineWriteDto vmwareAssetWriteDto,
            final Asset asset) {

        // The common attributes block is read without a null check, so the write DTO must carry
        // one; its detection and protection sub-objects may be null and fall back to the defaults
        // below.
        CommonAssetAttributesWriteDto commonAssetAttributesWriteDto = vmwareAssetWriteDto.getCommonAssetAttributes();

        // A null id marks an Asset that was never stored, so it gets a random UUID and a
        // first-discovered time; an existing asset keeps both unchanged.
        if (asset.getId() == null) {
            asset.setId(UUID.randomUUID().toString());
            asset.setFirstDiscoveredTime(Date.from(Instant.now()));
        }
        // Refreshed on every write, new or existing; for a new asset this is a second clock read,
        // so it can be slightly later than the first-discovered time.
        asset.setLastDiscoveredTime(Date.from(Instant.now()));

        asset.setDisplayName(commonAssetAttributesWriteDto.getDisplayName());
        // Description comes from the VM write DTO itself, while display name and
        // provider-generated id come from the common attributes block.
        asset.setDescription(vmwareAssetWriteDto.getDescription());
        asset.setProviderGeneratedId(commonAssetAttributesWriteDto.getProviderGeneratedId());
        // Workload family and type are fixed constants for every asset written through this
        // converter, whatever the incoming DTO holds.
        asset.setWorkloadFamily("Virtualization");
        asset.setWorkloadType("VMware");

        // Without detection details the asset is recorded as created by DISCOVERY; with them, the
        // given method is stored even if that method is itself null.
        if (commonAssetAttributesWriteDto.getDetection() != null) {
            asset.setCreatedBy(commonAssetAttributesWriteDto.getDetection().getDetectionMethod());
        } else {
            asset.setCreatedBy(DetectionMethod.DISCOVERY);
        }

        // Each missing capability flag defaults to YES on its own, e.g. isProtectable NO with
        // isRecoverable null gives NO and YES; the reason strings are copied as given, null
        // included.
        if (commonAssetAttributesWriteDto.getProtectionCapabilities() != null) {
            if (commonAssetAttributesWriteDto.getProtectionCapabilities().getIsProtectable() == null) {
                asset.setIsProtectable(IsProtectable.YES);
            } else {
                asset.setIsProtectable(commonAssetAttributesWriteDto.getProtectionCapabilities().getIsProtectable());
            }
            if (commonAssetAttributesWriteDto.getProtectionCapabilities().getIsRecoverable() == null) {
                asset.setIsRecoverable(IsRecoverable.YES);
            } else {
                asset.setIsRecoverable(commonAssetAttributesWriteDto.getProtectionCapabilities().getIsRecoverable());
            }
            asset.setIsProtectableReason(commonAssetAttributesWriteDto.getProtectionCapabilities()
                    .getIsProtectableReason());
            asset.setIsRecoverableReason(commonAssetAttributesWriteDto.getProtectionCapabilities()
                    .getIsRecoverableReason());
        } else {
            // With no capability block both flags become YES and the stored reason strings are
            // left as they were from any earlier write.
            asset.setIsProtectable(IsProtectable.YES);
            asset.setIsRecoverable(IsRecoverable.YES);
        }

        return asset;
    }

    /** This method converts the Master Host DTO to a Host model
     */
    public Host convertMasterDTOtoModel(Machine master) {
        // Builds a new Host from hostname, IP address and UUID only; discovery times and creator
        // stay unset.
        Host host = new Host();
        host.setHostName(master.getHostName());
        host.setIpAddress(master.getIpAddress());
        host.setUuid(master.getUuid());
        return host;
    }

    /** This method converts the discovery host DTO to a host model
     */
    public com.cyvira.assetservice.assetdbmodel.model.Host convertDiscoveryHostDTOtoModel(DiscoveryHost discoveryHost) {
        com.cyvira.assetservice.assetdbmodel.model.Host host = new com.cyvira.assetservice.assetdbmodel.model.Host();
        // Creator falls back to DISCOVERY when the DTO leaves it null.
        if(discoveryHost.getCreatedBy()!=null) {
            host.setCreatedBy(discoveryHost.getCreatedBy());
        }
        else {
            host.setCreatedBy(CreatedBy.DISCOVERY);
        }
        // Both discovery times are set from the current clock in separate reads, so for a
        // brand-new host they can differ by a few milliseconds.
        host.setFirstDiscoveredTime(Date.from(Instant.now()));
        host.setLastDiscoveredTime(Date.from(Instant.now()));
        // The nested host is read without a null check, so discoveryHost.getHost() must not be
        // null.
        host.setIpAddress(discoveryHost.getHost().getIpAddress());
        host.setHostName(discoveryHost.getHost().getHostName());
        host.setUuid(discoveryHost.getHost().getUuid());
        return host;
    }

    /**
     * Converts vmware datastore info dtos to vmware datastore
     *
     * @param vmwareDatastoreDtos Set of VMwareDatastoreDTO
     * @return Set of VMwareDatastore
     */
    private Set<VMwareDatastore> convertVMwareDatastoreDtosToVMwareDatastores(
            final Set<VMwareDatastoreDto> vmwareDatastoreDtos,
            VMwareAsset vmwareAsset) {
        // Holds the truncated incoming names; names are crossed off as they match existing rows,
        // and whatever is left at the end needs a new row.
        List<String>  newDatastoreNameList=new ArrayList<>();

        // A null DTO set means no datastores: an existing set is emptied rather than replaced,
        // which keeps the same collection instance on the entity.
        if(vmwareDatastoreDtos == null) {
            if(vmwareAsset.getvMwareDatastores() != null) {
                vmwareAsset.getvMwareDatastores().clear();
            } else {
                // A modifiable empty set is stored so that a later call with names can add to it.
                // The same applies to networks, tags and extended attributes.
                vmwareAsset.setvMwareDatastores(new HashSet<>());
            }
            return vmwareAsset.getvMwareDatastores();
        }
        // Names are truncated before comparison so they line up with names stored by earlier
        // writes, which went through the same truncation.
        vmwareDatastoreDtos.stream().forEach( datastoreDto -> {
                    newDatastoreNameList.add(truncateString(datastoreDto.getDatastoreName()));
                });
        if(vmwareAsset.getvMwareDatastores() != null) {
            // Iterator.remove drops rows while walking the entity's own set without a
            // ConcurrentModificationException. Example: stored {A, B}, incoming {B, C}: A is
            // removed, B is kept and crossed off, leaving C to be created below.
            for (Iterator<VMwareDatastore> iterator = vmwareAsset.getvMwareDatastores().iterator(); iterator.hasNext();) {
                VMwareDatastore datastore = iterator.next();
                if(!newDatastoreNameList.contains(datastore.getDatastoreName())) {
                    iterator.remove();
                }
                else {
                    // List.remove(Object) drops only the first equal name, so each kept row uses
                    // up exactly one matching incoming name.
                    newDatastoreNameList.remove(datastore.getDatastoreName());
                }
            }
        }
        // Each leftover name becomes a new row linked back to vmwareAsset; the null branch covers
        // an entity whose set was still null when this loop is reached.
        newDatastoreNameList.forEach((name) -> {
            VMwareDatastore datastore = new VMwareDatastore(name);
            datastore.setVmwareAsset(vmwareAsset);
            if(vmwareAsset.getvMwareDatastores() != null) {
                vmwareAsset.getvMwareDatastores().add(datastore);
            } else {
                vmwareAsset.setvMwareDatastores(new HashSet<>());
                vmwareAsset.getvMwareDatastores().add(datastore);
            }
        });
        return vmwareAsset.getvMwareDatastores();
    }

    /**
     * Converts vmware network info dtos to vmware network
     *
     * @param vmwareNetworkDtos Set of VMwareNetworkDTO
     * @return Set of VMwareNetwork
     */
    private Set<VMwareNetwork> convertVMwareNetworkDtosToVMwareNetworks(
            final Set<VMwareNetworkDto> vmwareNetworkDtos,
            VMwareAsset vmwareAsset) {
        // Incoming network names after truncation; matched names are removed so the remainder
        // marks rows to create.
        List<String>  newNetworkNameList=new ArrayList<>();

        // A null DTO set empties or initialises the entity's network set, the same as for
        // datastores.
        if(vmwareNetworkDtos == null) {
            if(vmwareAsset.getvMwareNetworks() != null) {
                vmwareAsset.getvMwareNetworks().clear();
            } else {
                vmwareAsset.setvMwareNetworks(new HashSet<>());
            }
            return vmwareAsset.getvMwareNetworks();
        }
        // Truncation happens before matching so a long name compares equal to its stored,
        // already-truncated form.
        vmwareNetworkDtos.stream().forEach( networkDto -> {
                    newNetworkNameList.add(truncateString(networkDto.getNetworkName()));
                });

        // A non-null but empty DTO set also removes every stored network, since no stored name can
        // be found in the empty list.
        if(vmwareAsset.getvMwareNetworks() != null) {
            for (Iterator<VMwareNetwork> iterator = vmwareAsset.getvMwareNetworks().iterator(); iterator.hasNext();) {
                VMwareNetwork network = iterator.next();
                // Matching is plain String equality, so names differing only in case are treated
                // as different networks: the old row goes and a new one is created.
                if(!newNetworkNameList.contains(network.getNetworkName())) {
                    iterator.remove();
                }
                else {
                    newNetworkNameList.remove(network.getNetworkName());
                }
            }
        }
        // Remaining names get new network rows pointing back at vmwareAsset.
        newNetworkNameList.forEach((name) -> {
            VMwareNetwork network = new VMwareNetwork(name);
            network.setVmwareAsset(vmwareAsset);
            if(vmwareAsset.getvMwareNetworks() != null) {
                vmwareAsset.getvMwareNetworks().add(network);
            } else {
                vmwareAsset.setvMwareNetworks(new HashSet<>());
                vmwareAsset.getvMwareNetworks().add(network);
            }
        });
        return vmwareAsset.getvMwareNetworks();
    }

    /**
     * Converts vmware tag info dtos to vmware tag
     *
     * @param vmwareTagDtos Set of VMwareTagDTO
     * @return Set of VMwareTag
     */
    private Set<VMwareTag> convertVMwareTagDtosToVMwareTags(
            final Set<VMwareTagDto> vmwareTagDtos,
            VMwareAsset vmwareAsset) {
        // Incoming tag names after truncation, used to decide which stored tags stay, go or are
        // added.
        List<String>  newTagNameList=new ArrayList<>();

        // A null DTO set leaves the entity with an empty tag set, never a null one.
        if(vmwareTagDtos == null) {
            if(vmwareAsset.getvMwareTags() != null) {
                vmwareAsset.getvMwareTags().clear();
            } else {
                vmwareAsset.setvMwareTags(new HashSet<>());
            }
            return vmwareAsset.getvMwareTags();
        }
        // Each name is truncated to 2048 characters before it is compared with stored tags.
        vmwareTagDtos.stream().forEach( tagDto -> {
                    newTagNameList.add(truncateString(tagDto.getTagName()));
                });
        if(vmwareAsset.getvMwareTags() != null) {
            // Same keep-or-remove walk as for datastores: a stored tag survives only if its exact
            // name is still in the incoming list.
            for (Iterator<VMwareTag> iterator = vmwareAsset.getvMwareTags().iterator(); iterator.hasNext();) {
                VMwareTag tag = iterator.next();
                if(!newTagNameList.contains(tag.getTagName())) {
                    iterator.remove();
                }
                else {
                    newTagNameList.remove(tag.getTagName());
                }
            }
        }
        // Tags that had no stored match are created here and linked back to the asset.
        newTagNameList.forEach((name) -> {
            VMwareTag tag = new VMwareTag(name);
            tag.setVmwareAsset(vmwareAsset);
            if(vmwareAsset.getvMwareTags() != null) {
                vmwareAsset.getvMwareTags().add(tag);
            } else {
                vmwareAsset.setvMwareTags(new HashSet<>());
                vmwareAsset.getvMwareTags().add(tag);
            }
        });
        return vmwareAsset.getvMwareTags();
    }

    /**
     * Converts vmware Extended Attributes Map to Extended Attributes Sets
     *
     * @param vmwareExtAttrs Map Of VMwareExtendedAttributes
     * @return Set of VMwareExtendedAttributes
     */
    private Set<VMwareExtendedAttributes> convertVMwareExtAttrMapToVMwareExtAttr(
            final Map<String, String> vmwareExtAttrs,
            VMwareAsset vmwareAsset) {
        // An alias of the argument, not a copy, so the caller's map is what gets edited below and
        // it must be modifiable.
        Map<String, String> newVmwareExtendedAttributes = vmwareExtAttrs;

        // A null map empties or initialises the entity's attribute set, keeping the collection
        // instance where one exists.
        if(vmwareExtAttrs == null) {
            if(vmwareAsset.getvMwareExtendedAttributes() != null) {
                vmwareAsset.getvMwareExtendedAttributes().clear();
            } else {
                vmwareAsset.setvMwareExtendedAttributes(new HashSet<>());
            }
            return vmwareAsset.getvMwareExtendedAttributes();
        }

        //Truncate values longer than 2048 characters
        for (Map.Entry<String, String> entry : newVmwareExtendedAttributes.entrySet()) {
            // Writing through the entry needs a map whose entries support setValue; only values
            // are truncated, keys are left at full length.
            entry.setValue(truncateString(entry.getValue()));
        }
        if(vmwareAsset.getvMwareExtendedAttributes() != null) {
            for (Iterator<VMwareExtendedAttributes> iterator = vmwareAsset.getvMwareExtendedAttributes().iterator(); iterator.hasNext();) {
                VMwareExtendedAttributes existingExtendedAttributes = iterator.next();
                String key = existingExtendedAttributes.getKey();
                // Rows match by key: a matching row keeps its identity and only its value is
                // updated if different, while a row whose key is absent is deleted. Example:
                // stored {os=linux, env=dev}, incoming {os=win, team=x} gives os set to win, env
                // removed and team created below.
                if(newVmwareExtendedAttributes.containsKey(key)) {
                    if(!newVmwareExtendedAttributes.get(key).equals(existingExtendedAttributes.getValue())) {
                        existingExtendedAttributes.setValue(newVmwareExtendedAttributes.get(key));
                    }
                    // Removing the handled key leaves only new keys for the loop below; the
                    // two-argument remove deletes only while the key still maps to that value,
                    // which it does at this point.
                    newVmwareExtendedAttributes.remove(key, newVmwareExtendedAttributes.get(key));
                }
                else {
                    iterator.remove();
                }
            }
        }
        // Each key left in the map becomes a new attribute row linked back to vmwareAsset.
        newVmwareExtendedAttributes.forEach((key, value) -> {
            VMwareExtendedAttributes vmwareExtendedAttributes = new VMwareExtendedAttributes();
            vmwareExtendedAttributes.setKey(key);
            vmwareExtendedAttributes.setValue(value);
            vmwareExtendedAttributes.setVmwareAsset(vmwareAsset);
            if(vmwareAsset.getvMwareExtendedAttributes() != null) {
                vmwareAsset.getvMwareExtendedAttributes().add(vmwareExtendedAttributes);
            } else {
                vmwareAsset.setvMwareExtendedAttributes(new HashSet<>());
                vmwareAsset.getvMwareExtendedAttributes().add(vmwareExtendedAttributes);
            }
        });
        return vmwareAsset.getvMwareExtendedAttributes();
    }


    /**
     * Re-stores each listed VM string field cut to 2048 characters; null fields stay null, and the
     * common Asset fields are not touched here.
     */
    private void truncateVmwareAttributes(final VMwareAsset vmwareAsset) {
        vmwareAsset.setAnnotation(truncateString(vmwareAsset.getAnnotation()));
        vmwareAsset.setCluster(truncateString(vmwareAsset.getCluster()));
        vmwareAsset.setConnectionState(truncateString(vmwareAsset.getConnectionState()));
        vmwareAsset.setDatacenter(truncateString(vmwareAsset.getDatacenter()));
        vmwareAsset.setDatacenterPath(truncateString(vmwareAsset.getDatacenterPath()));
        vmwareAsset.setDnsName(truncateString(vmwareAsset.getDnsName()));
        vmwareAsset.setGuestId(truncateString(vmwareAsset.getGuestId()));
        vmwareAsset.setHost(truncateString(vmwareAsset.getHost()));
        vmwareAsset.setHostName(truncateString(vmwareAsset.getHostName()));
        vmwareAsset.setHostPath(truncateString(vmwareAsset.getHostPath()));
        vmwareAsset.setInstanceUuid(truncateString(vmwareAsset.getInstanceUuid()));
        vmwareAsset.setIpAddress(truncateString(vmwareAsset.getIpAddress()));
        vmwareAsset.setMor(truncateString(vmwareAsset.getMor()));
        vmwareAsset.setNicIpAddresses(truncateString(vmwareAsset.getNicIpAddresses()));
        vmwareAsset.setPath(truncateString(vmwareAsset.getPath()));
        vmwareAsset.setPowerState(truncateString(vmwareAsset.getPowerState()));
        vmwareAsset.setSnapshotDir(truncateString(vmwareAsset.getSnapshotDir()));
        vmwareAsset.setTemplate(truncateString(vmwareAsset.getTemplate()));
        vmwareAsset.setUuid(truncateString(vmwareAsset.getUuid()));
        vmwareAsset.setvCenter(truncateString(vmwareAsset.getvCenter()));
        vmwareAsset.setvCenterVersion(truncateString(vmwareAsset.getvCenterVersion()));
        vmwareAsset.setVersion(truncateString(vmwareAsset.getVersion()));
        vmwareAsset.setVmAbsolutePath(truncateString(vmwareAsset.getVmAbsolutePath()));
        vmwareAsset.setVmFolder(truncateString(vmwareAsset.getVmFolder()));
        vmwareAsset.setVmxDatastore(truncateString(vmwareAsset.getVmxDatastore()));
        vmwareAsset.setVmxDatastoreType(truncateString(vmwareAsset.getVmxDatastoreType()));
        vmwareAsset.setVmxDir(truncateString(vmwareAsset.getVmxDir()));
    }

    /**
     * Keeps the first 2048 characters of longer strings and returns null or shorter strings
     * unchanged. Example: a 3000-character value becomes its first 2048 characters, while one of
     * exactly 2048 is returned as is.
     */
    private String truncateString(final String attribute) {
        return (attribute != null && attribute.length() > 2048 ) ? attribute.substring(0,2048) : attribute;
    }

    /**
     * Converts vmware asset model to vmware asset DTO
     * @param vMwareAsset VMwareAsset
     * @param fields List of fields to retain in response
     * @param metaFields Set of metafields
     * @param queryName String
     * @return VMwareAssetDto
     */
    public VMwareAssetDto convertVMwareAssetToVMwareAssetDto(VMwareAsset vMwareAsset, List<String> fields,
                                                             Set<String> metaFields, final String queryName) {

        // A new DTO is built on each call, and the entity is only read, never changed.
        VMwareAssetDto vMwareAssetDto = new VMwareAssetDto();

        vMwareAssetDto.setAnnotation(vMwareAsset.getAnnotation());
        vMwareAssetDto.setCluster(vMwareAsset.getCluster());
        vMwareAssetDto.setConnectionState(vMwareAsset.getConnectionState());
        vMwareAssetDto.setDatacenter(vMwareAsset.getDatacenter());
        // Description is read from the linked Asset, so vMwareAsset.getAsset() must be non-null
        // here and for the common attributes below.
        vMwareAssetDto.setDescription(vMwareAsset.getAsset().getDescription());
        vMwareAssetDto.setDatacenterPath(vMwareAsset.getDatacenterPath());
        vMwareAssetDto.setDnsName(vMwareAsset.getDnsName());
        vMwareAssetDto.setGuestId(vMwareAsset.getGuestId());
        vMwareAssetDto.setHost(vMwareAsset.getHost());
        vMwareAssetDto.setHostName(vMwareAsset.getHostName());
        vMwareAssetDto.setHostPath(vMwareAsset.getHostPath());
        vMwareAssetDto.setInstanceUuid(vMwareAsset.getInstanceUuid());
        vMwareAssetDto.setIpAddress(vMwareAsset.getIpAddress());
        vMwareAssetDto.setMor(vMwareAsset.getMor());
        vMwareAssetDto.setNicIpAddresses(vMwareAsset.getNicIpAddresses());
        vMwareAssetDto.setPath(vMwareAsset.getPath());
        vMwareAssetDto.setPowerState(vMwareAsset.getPowerState());
        vMwareAssetDto.setSnapshotDir(vMwareAsset.getSnapshotDir());
        vMwareAssetDto.setTemplate(vMwareAsset.getTemplate());
        vMwareAssetDto.setUuid(vMwareAsset.getUuid());
        vMwareAssetDto.setvCenter(vMwareAsset.getvCenter());
        vMwareAssetDto.setvCenterVersion(vMwareAsset.getvCenterVersion());
        vMwareAssetDto.setVersion(vMwareAsset.getVersion());
        vMwareAssetDto.setVmAbsolutePath(vMwareAsset.getVmAbsolutePath());
        vMwareAssetDto.setVmFolder(vMwareAsset.getVmFolder());
        vMwareAssetDto.setVmxDatastore(vMwareAsset.getVmxDatastore());
        vMwareAssetDto.setVmxDatastoreType(vMwareAsset.getVmxDatastoreType());
        vMwareAssetDto.setVmxDir(vMwareAsset.getVmxDir());

        // The child-set converters stream their inputs directly, so the entity's datastore,
        // network, tag and extended-attribute sets must all be non-null.
        vMwareAssetDto.setDatastore(convertVMwareDatastoreToVMwareDatastoreDto(vMwareAsset.getvMwareDatastores()));
        vMwareAssetDto.setNetwork(convertVMwareNetworkToVMwareNetworkDto(vMwareAsset.getvMwareNetworks()));
        vMwareAssetDto.setTag(convertVMwareTagToVMwareTagDto(vMwareAsset.getvMwareTags()));
        vMwareAssetDto.setAssetId(vMwareAsset.getAsset().getId());
        vMwareAssetDto.setCommonAssetAttributes(convertAssetToCommonAssetAttrDto(vMwareAsset.getAsset()));
        vMwareAssetDto.setExtendedAttributes(convertVMwareExtAttrToVMwareExtAttrDto(vMwareAsset.getvMwareExtendedAttributes()));
        // metaFields is stored as given, with no copy made here.
        vMwareAssetDto.setMetaFields(metaFields);
        // Groups are filled only when the Asset's group set is non-null, and an empty set still
        // yields an empty group set. queryName is read only in this branch, so it must be non-null
        // whenever groups exist.
        if (hasAssetGroups(vMwareAsset.getAsset())) {
            // Only the exact query name related-assets gets full group DTOs; every other name gets
            // the partial form.
            if (queryName.equals("related-assets")) {
                vMwareAssetDto.setAssetGroups(convertAstGroupModelToAstGroupDto(vMwareAsset.getAsset().getAssetGroups()));
            } else {
                vMwareAssetDto.setAssetGroups(convertAstGroupModelToPartialAstGroupDto(vMwareAsset.getAsset().getAssetGroups()));
            }
        }
        // Group meta is set to within for every asset, whether or not any groups were filled.
        vMwareAssetDto.setAssetGroupMeta(new VMwareAssetMetaDto("within"));
        // Field selection runs last, after every property including metaFields and groups is set,
        // so it acts on the complete DTO.
        vMwareAssetDto.excludeNotSelectedFields(fields);
        return vMwareAssetDto;

    }

    /**
     * Only a null check: unlike the has* helpers further down, an empty set still counts as having
     * groups.
     */
    protected boolean hasAssetGroups(final Asset asset) {
        return asset.getAssetGroups() != null;
    }

    /**
     * Each group goes through the group converter's full conversion with null for its two extra
     * arguments; duplicates collapse according to the DTO's equality.
     */
    public Set<VMwareAssetGroupDto> convertAstGroupModelToAstGroupDto(Set<AssetGroup> assetGroups) {
        return assetGroups.stream().map(assetGroup -> groupConverter.convertAssetGroupToVMwareAssetGroupDto(assetGroup, null,
                null)).collect(Collectors.toSet());
    }

    /**
     * Same mapping as above, but through the group converter's partial conversion.
     */
    public Set<VMwareAssetGroupDto> convertAstGroupModelToPartialAstGroupDto(Set<AssetGroup> assetGroups) {
        return assetGroups.stream().map(assetGroup -> groupConverter.convertAssetGroupToPartialVMwareAssetGroupDto(
                assetGroup)).collect(Collectors.toSet());
    }


    /**
     * Collectors.toSet gives no ordering guarantee, so datastore order in responses can differ
     * between calls.
     */
    private Set<VMwareDatastoreDto> convertVMwareDatastoreToVMwareDatastoreDto( Set<VMwareDatastore> vmwareDatastore) {
        return vmwareDatastore.stream().map(datastore -> convertVMwareDatastoreToVMwareDatastoreDto(datastore)).collect(Collectors.toSet());
    }

    /**
     * Maps each stored network to a name-only DTO, with no ordering guarantee in the result.
     */
    private Set<VMwareNetworkDto> convertVMwareNetworkToVMwareNetworkDto( Set<VMwareNetwork> vmwareNetwork) {
        return vmwareNetwork.stream().map(network -> convertVMwareNetworkToVMwareNetworkDto(network)).collect(Collectors.toSet());
    }

    /**
     * Maps each stored tag to a name-only DTO, with no ordering guarantee in the result.
     */
    private Set<VMwareTagDto> convertVMwareTagToVMwareTagDto( Set<VMwareTag> vmwareTag) {
        return vmwareTag.stream().map(tag -> convertVMwareTagToVMwareTagDto(tag)).collect(Collectors.toSet());
    }

    /**
     * Maps each stored extended attribute to a key and value DTO; the set must be non-null.
     */
    private Set<VMwareExtendedAttributesDto> convertVMwareExtAttrToVMwareExtAttrDto(Set<VMwareExtendedAttributes> vmwareExtAttrs) {
        return vmwareExtAttrs.stream().map(tag -> convertVMwareExtAttrToVMwareExtAttrDto(tag)).collect(Collectors.toSet());
    }

    /**
     * Only the name is copied; the link back to the asset is not carried into the DTO.
     */
    private VMwareDatastoreDto convertVMwareDatastoreToVMwareDatastoreDto(VMwareDatastore vMwareDatastore) {
        VMwareDatastoreDto vMwareDatastoreDto = new VMwareDatastoreDto();
        vMwareDatastoreDto.setDatastoreName(vMwareDatastore.getDatastoreName());
        return vMwareDatastoreDto;
    }

    private VMwareNetworkDto convertVMwareNetworkToVMwareNetworkDto(VMwareNetwork vMwareNetwork) {
        VMwareNetworkDto vMwareNetworkDto = new VMwareNetworkDto();
        vMwareNetworkDto.setNetworkName(vMwareNetwork.getNetworkName());
        return vMwareNetworkDto;
    }

    private VMwareTagDto convertVMwareTagToVMwareTagDto(VMwareTag vMwareTag) {
        VMwareTagDto vMwareTagDto = new VMwareTagDto();
        vMwareTagDto.setTagName(vMwareTag.getTagName());
        return vMwareTagDto;
    }

    private VMwareExtendedAttributesDto convertVMwareExtAttrToVMwareExtAttrDto(VMwareExtendedAttributes vMwareExtendedAttributes) {
        VMwareExtendedAttributesDto vMwareExtendedAttributesDto = new VMwareExtendedAttributesDto();
        vMwareExtendedAttributesDto.setKey(vMwareExtendedAttributes.getKey());
        vMwareExtendedAttributesDto.setValue(vMwareExtendedAttributes.getValue());
        return vMwareExtendedAttributesDto;
    }

    /**
     * Converts asset model to common asset attributes
     *
     * @param asset Asset
     * @return CommonAssetAttributesDto
     */
    private CommonAssetAttributesDto convertAssetToCommonAssetAttrDto(final Asset asset) {
        // System level fields in common asset attributes
        CommonAssetAttributesDto commonAttributesDto =  new CommonAssetAttributesDto();
        // The access control id is copied on reads, but convertCommonAssetAttributesToAsset does
        // not set it, so it shows whatever value the Asset already holds.
        commonAttributesDto.setDisplayName(asset.getDisplayName());
        commonAttributesDto.setProviderGeneratedId(asset.getProviderGeneratedId());
        commonAttributesDto.setAccessControlId(asset.getAccessControlId());
        commonAttributesDto.setWorkloadFamily(asset.getWorkloadFamily());
        commonAttributesDto.setWorkloadType(asset.getWorkloadType());

        // Detection details
        DetectionDetailsDto detectionDetails =  new DetectionDetailsDto();
        // The stored createdBy value goes back out as the detection method, the reverse of the
        // write path.
        detectionDetails.setDetectionMethod(asset.getCreatedBy());
        detectionDetails.setFirstDiscoveredTime(asset.getFirstDiscoveredTime());
        detectionDetails.setLastDiscoveredTime(asset.getLastDiscoveredTime());
        commonAttributesDto.setDetection(detectionDetails);

        // Protection Capabilities
        ProtectionCapabilitiesDto protectionCapabilitiesDto =  new ProtectionCapabilitiesDto();
        protectionCapabilitiesDto.setIsProtectable(asset.getIsProtectable());
        protectionCapabilitiesDto.setIsRecoverable(asset.getIsRecoverable());
        protectionCapabilitiesDto.setIsProtectableReason(asset.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverableReason(asset.getIsRecoverableReason());
        commonAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);

        // The detection block is already attached to the DTO above, so adding discovery hosts to
        // it afterwards still shows in the result.
        if (hasDiscoveryHosts(asset)) {
            detectionDetails.setDiscoveryHosts(convertSetDiscoveryHostsModelToDto(asset.getDiscoveryHosts()));
        }

        // Either non-empty set is enough to build active protection, but the converter walks both,
        // so the other set must at least be non-null.
        if (hasActiveProtection(asset)) {
            commonAttributesDto.setActiveProtection(convertActiveProtectionModeltoDto(asset.getAllActiveProtectionDetails(),
                    asset.getAssetLastBackupStatuses()));
        }

        // Masters are set only when present, so the DTO field stays unset rather than becoming an
        // empty set.
        if (hasMasters(asset)) {
            commonAttributesDto.setMasters(convertSetMastersToSetMastersDto(asset.getMasters()));
        }

        return commonAttributesDto;
    }

    /**
     * Null and empty both count as no masters.
     */
    protected boolean hasMasters(final Asset asset) {
        return asset.getMasters() != null && !asset.getMasters().isEmpty();
    }

    /**
     * True when either the protection details or the last backup statuses hold at least one entry.
     */
    protected boolean hasActiveProtection(final Asset asset) {
        return (asset.getAllActiveProtectionDetails() != null && !asset.getAllActiveProtectionDetails().isEmpty()) ||
                (asset.getAssetLastBackupStatuses() != null && !asset.getAssetLastBackupStatuses().isEmpty());
    }

    /**
     * Null and empty both count as no discovery hosts, which leaves the detection block's host
     * list unset.
     */
    protected boolean hasDiscoveryHosts(final Asset asset) {
        return asset.getDiscoveryHosts() != null && !asset.getDiscoveryHosts().isEmpty();
    }

    /**
     * Produces a list in the host set's iteration order, each entry wrapping the machine details
     * built by convertHostToHostsDto.
     */
    private List<DiscoveryHostDto> convertSetDiscoveryHostsModelToDto(Set<Host> hosts) {
        List<DiscoveryHostDto> discoveryHosts = new ArrayList<>();
        for (Host host: hosts) {
            DiscoveryHostDto discoveryHost = new DiscoveryHostDto();
            discoveryHost.setCreatedBy(host.getCreatedBy());
            discoveryHost.setFirstDiscoveredTime(host.getFirstDiscoveredTime());
            discoveryHost.setLastDiscoveredTime(host.getLastDiscoveredTime());
            discoveryHost.setHost(convertHostToHostsDto(host));
            discoveryHosts.add(discoveryHost);
        }
        return discoveryHosts;
    }

    /**
     * Each MachineDto is collected into a Set of Machine, the same type convertMasterDTOtoModel
     * takes as input.
     */
    private Set<Machine> convertSetMastersToSetMastersDto(Set<Host> hosts) {
        return hosts.stream().map(host -> convertHostToHostsDto(host)).collect(Collectors.toSet());
    }

    /**
     * Copies hostname, IP address and UUID only; discovery times and creator are handled by the
     * callers that need them.
     */
    private MachineDto convertHostToHostsDto(final Host host) {
        MachineDto machineDto = new MachineDto();
        machineDto.setHostName(host.getHostName());
        machineDto.setIpAddress(host.getIpAddress());
        machineDto.setUuid(host.getUuid());
        return machineDto;
    }

    /**
     * Builds one protection entry per active protection detail, then one more for each
     * backup-status policy that no detail covered. Example: details for policies P1 and P2,
     * statuses for P1 and P3 give three entries: P1, P2, then P3 from its status alone.
     */
    private ActiveProtectionDetailsDto convertActiveProtectionModeltoDto(
            Set<AllActiveProtectionDetails> allActiveProtectionDetails,
            Set<AssetLastBackupStatus> assetLastBackupStatuses) {

        ActiveProtectionDetailsDto activeProtectionDetailsDto = new ActiveProtectionDetailsDto();
        List<ProtectionDetailsDto> protectionDetailsDtoList = new ArrayList<>();
        // Policy names already emitted, in first-seen order; the contains check keeps each name
        // once.
        List<String> sloPolicies = new ArrayList<>();

        for (AllActiveProtectionDetails details: allActiveProtectionDetails) {
            ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();

            protectionDetailsDto.setSloId(details.getSloId());
            protectionDetailsDto.setProtectionPlanName(details.getProtectionPlanName());
            protectionDetailsDto.setSubscriptionId(details.getSubscriptionId());
            protectionDetailsDto.setPolicyName(details.getPolicyName());
            protectionDetailsDto.setIsProtectionPlanCustomized(details.getIsProtectionPlanCustomized());

            // A status matches a detail only when asset id, policy name and job id are all equal;
            // the first match found in the set is used.
            Optional<AssetLastBackupStatus> lastBackupStatus = assetLastBackupStatuses.stream()
                    .filter(lbs -> lbs.getAssetId().equals(details.getAssetId()) &&
                            lbs.getPolicyName().equals(details.getPolicyName()) &&
                            lbs.getJobId().equals(details.getJobId())).findFirst();
            // The job id and backup time are shown only when a matched status has job status 0;
            // the time is then taken from the detail, not from the status.
            if (lastBackupStatus.isPresent() && lastBackupStatus.get().getJobStatus() == 0) {
                protectionDetailsDto.setJobId(details.getJobId());
                protectionDetailsDto.setLastSuccessfulBackupTime(details.getLastSuccessfulBackupTime());
            }

            // A group id on the detail becomes an inherited-from entry carrying the group's id and
            // name, with workload type VMware.
            if (details.getGroupId() != null) {
                ProtectionInheritedFromAssetDto protectionInheritedFromAsset = new ProtectionInheritedFromAssetDto();
                protectionInheritedFromAsset.setAssetId(details.getGroupId());
                protectionInheritedFromAsset.setDisplayName(details.getGroupName());
                protectionInheritedFromAsset.setWorkloadType("VMware");
                protectionDetailsDto.setProtectionInheritedFromAsset(protectionInheritedFromAsset);
            }

            protectionDetailsDtoList.add(protectionDetailsDto);
            // Records the detail's policy so the status loop below does not emit a second entry
            // for it.
            if (! sloPolicies.contains(details.getPolicyName())) {
                sloPolicies.add(details.getPolicyName());
            }
        }

        // A status whose policy no detail covered still yields an entry with just the policy name,
        // plus its own job id and backup time when its job status is 0.
        for (AssetLastBackupStatus lastBackupStatus: assetLastBackupStatuses) {
            if (! sloPolicies.contains(lastBackupStatus.getPolicyName())) {
                ProtectionDetailsDto protectionDetailsDto = new ProtectionDetailsDto();
                protectionDetailsDto.setPolicyName(lastBackupStatus.getPolicyName());
                if (lastBackupStatus.getJobStatus() == 0) {
                    protectionDetailsDto.setJobId(lastBackupStatus.getJobId());
                    protectionDetailsDto.setLastSuccessfulBackupTime(lastBackupStatus.getBackupTime());
                }
                // Left null for status-only entries, which have no detail to copy this flag from.
                protectionDetailsDto.setIsProtectionPlanCustomized(null);
                protectionDetailsDtoList.add(protectionDetailsDto);
            }
        }
        activeProtectionDetailsDto.setProtectionDetailsList(protectionDetailsDtoList);
        return activeProtectionDetailsDto;
    }

    /**
     * Minimal DTO for audit records: only the asset id, provider-generated id, display name and
     * workload type are filled; everything else keeps the DTO's defaults.
     */
    public VMwareAssetDto convertVMwareAssetToVMwareAssetDtoForAudit(VMwareAsset vmAsset){
        VMwareAssetDto vmAssetDto = new VMwareAssetDto();
        vmAssetDto.setCommonAssetAttributes(new CommonAssetAttributesDto());
        vmAssetDto.setAssetId(vmAsset.getAsset().getId());
        vmAssetDto.getCommonAssetAttributes().setProviderGeneratedId(vmAsset.getAsset().getProviderGeneratedId());
        vmAssetDto.getCommonAssetAttributes().setDisplayName(vmAsset.getAsset().getDisplayName());
        vmAssetDto.getCommonAssetAttributes().setWorkloadType(vmAsset.getAsset().getWorkloadType());
        return vmAssetDto;
    }

    /**
     * Audit form of a pending write: no asset id is set, and workload type comes from the write
     * DTO rather than the fixed value used when the asset is stored.
     */
    public VMwareAssetDto convertVMwareAssetWriteContextDtoToVMwareAssetDtoForAudit(VMwareAssetWriteContextDto writeContextDto){
        VMwareAssetWriteDto vmAssetWriteDto = writeContextDto.getAsset();
        VMwareAssetDto vmAssetDto = new VMwareAssetDto();
        vmAssetDto.setCommonAssetAttributes(new CommonAssetAttributesDto());

        // The context's asset and its common attributes are read without null checks, so both must
        // be present.
        vmAssetDto.getCommonAssetAttributes().setProviderGeneratedId(vmAssetWriteDto.getCommonAssetAttributes().getProviderGeneratedId());
        vmAssetDto.getCommonAssetAttributes().setDisplayName(vmAssetWriteDto.getCommonAssetAttributes().getDisplayName());
        vmAssetDto.getCommonAssetAttributes().setWorkloadType(vmAssetWriteDto.getCommonAssetAttributes().getWorkloadType());

        return vmAssetDto;
    }
}
