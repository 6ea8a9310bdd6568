/*
 * Turns a disk volume, as the disk service reports it, into a DTO. The main map method reads typed
 * values from the volume's property array and decodes the flags and state bitmasks into booleans
 * and an enum. It then hands the comma-separated cloud details string to setCloudLsuConfig. That
 * method cuts optional object lock, KMS and region sections off the end of the string and passes
 * them to setKmsConfigProp and setRegionInfo. Last, the method reads the region from the volume
 * config property. The only state held across calls is the feature toggle.
 */
package com.cyvira.storage.diskvolume.mapper;

import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.Property;

import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.diskvolume.dto.ObjectLockConfiguration;
import com.cyvira.storage.diskvolume.util.DiskVolumeCapabilityEnum;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.RegionDetails;
import com.cyvira.storage.util.PropertyValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * Disk Volume Mapper
 */
@Component
public class DiskVolumeMapper implements Mapper<DiskVolume, DiskVolumeDto> {
	

	/**
	 * Created here rather than injected. Whether the object lock section is parsed depends on what
	 * DefaultFeatureToggle reports for feature 1.
	 */
	private FeatureToggle featureToggle =  new DefaultFeatureToggle();
	
	/**
	 * The KMS group name must be the last key. Everything after "kms_group_name:" is taken as the
	 * name, and everything before it, minus one separator character, is split into key:value
	 * pairs. For example, "encrypt:true,kms_status:false,kms_server_name:srv,kms_group_name:grp"
	 * sets group "grp", encryption on, KMS off and server "srv".
	 */
	private void setKmsConfigProp(String kms, DiskVolumeDto diskVolumeDto) {
		
		String kmsGrpName = kms.substring(kms.indexOf("kms_group_name:") + "kms_group_name:".length());
		if(kmsGrpName!=null && !kmsGrpName.isEmpty()){
			diskVolumeDto.setKmsKeyGroupName(kmsGrpName);
		}
		kms = kms.substring(0,  kms.indexOf("kms_group_name:")-1);
		String[] kmsDetails = kms.split(",");
		for(int kmsPropIndex=0; kmsPropIndex<kmsDetails.length; kmsPropIndex++){
			// A pair is used only when it splits into exactly two parts, so a value that itself
			// contains a colon is ignored.
			String[] kmsProp = kmsDetails[kmsPropIndex].split(":");
			
			if (kmsProp.length==2 && kmsProp[0].equals("encrypt") && kmsProp[1]!=null){
				String encrypt = kmsProp[1];
				diskVolumeDto.setEncryptionEnabled(Boolean.parseBoolean(encrypt));
			}
			if (kmsProp.length==2 && kmsProp[0].equals("kms_status") && kmsProp[1]!=null){
				String kmsStatus = kmsProp[1];
				diskVolumeDto.setKmsEnabled(Boolean.parseBoolean(kmsStatus));
			}
			// Unlike the two boolean keys, an empty server name is skipped, which leaves any
			// earlier value on the DTO in place.
			if (kmsProp.length==2 && kmsProp[0].equals("kms_server_name") && kmsProp[1]!=null && (!kmsProp[1].isEmpty())){
				String kmsServerName = kmsProp[1];
				diskVolumeDto.setKmsServerName(kmsServerName);
			 }	
		}
	}
	
	/**
	 * Builds at most one RegionDetails from pairs such as
	 * "region_id:r1,end_point:host,region_name:east". If a key repeats, its last occurrence wins.
	 * Pairs that do not split into exactly two non-empty parts are skipped, so
	 * "end_point:host:443" is ignored.
	 */
	private void setRegionInfo(String rinfo, DiskVolumeDto diskVolumeDto) {
		List<RegionDetails> regionDetailsList = new ArrayList<>();
		RegionDetails regionDetails = new RegionDetails();
		boolean regionentry = false;

		String[] rDetails = rinfo.split(",");
		for(int regionPropIndex=0; regionPropIndex<rDetails.length; regionPropIndex++){
			String[] regionProp = rDetails[regionPropIndex].split(":");
			if (regionProp.length==2 && regionProp[0].equals("region_id") && regionProp[1]!=null && (!regionProp[1].isEmpty())){
				String regionid = regionProp[1];
				regionDetails.setRegionId(regionid);
				regionentry = true;
			}
			if (regionProp.length==2 && regionProp[0].equals("end_point") && regionProp[1]!=null && (!regionProp[1].isEmpty())){
				String endpt = regionProp[1];
				regionDetails.setServiceHost(endpt);
				regionentry = true;
			}
			if (regionProp.length==2 && regionProp[0].equals("region_name") && regionProp[1]!=null && (!regionProp[1].isEmpty())){
				String regionname = regionProp[1];
				regionDetails.setRegionName(regionname);
				regionentry = true;
			}
		}

		// The region list replaces any earlier one, but only when at least one region key was
		// found. Otherwise the cloud attributes are left untouched.
		if(regionentry) {
			regionDetailsList.add(regionDetails);

			if (diskVolumeDto.getCloudAttributes() == null) {
				diskVolumeDto.setCloudAttributes(new CloudAttributes());
			}
			diskVolumeDto.getCloudAttributes().setS3RegionDetails(regionDetailsList);
		}
	}
	
    /**
     * The sections are removed from the end in a fixed order: object lock marker first, then the
     * KMS section, then the region section, and what is left is read as plain pairs. Each section
     * runs from its marker to the end of the remaining text. So a region section placed after
     * "kms:" would be handed to setKmsConfigProp, and the layout must be plain pairs, regioninfo,
     * kms, then objectlock. A null or empty string leaves the DTO without cloud attributes.
     */
    private void setCloudLsuConfig(String cloudLsuDetails, DiskVolumeDto diskVolumeDto) {

    	if (cloudLsuDetails != null && !cloudLsuDetails.isEmpty()) {
    		
    		if (diskVolumeDto.getCloudAttributes() == null) {
	            diskVolumeDto.setCloudAttributes(new CloudAttributes());
	        }
            
         // Read cloud LSU details properties and set respective disk volume properties.

			// Object lock configuration is only read when feature 1 is enabled
			if(featureToggle.isFeatureEnabled(1)){

			// A fresh object lock configuration replaces any earlier one, and lock is reported as
			// disabled unless the exact marker "objectlock:Enabled" is present.
			diskVolumeDto.getCloudAttributes().setObjectLockConfiguration(new ObjectLockConfiguration());
			ObjectLockConfiguration objectLockConfiguration = diskVolumeDto.getCloudAttributes().getObjectLockConfiguration();
			if (cloudLsuDetails.contains("objectlock:Enabled")) {
				objectLockConfiguration.setObjectLockEnabled(true);
				// The minus one drops the separator character before the marker, so it does not
				// trail into the KMS or region text. When the toggle is off, the marker stays in
				// the string and falls into whichever section precedes it.
				cloudLsuDetails = cloudLsuDetails.substring(0,cloudLsuDetails.indexOf("objectlock:Enabled") - 1);
			}else{
				objectLockConfiguration.setObjectLockEnabled(false);
			}
		}
			if (cloudLsuDetails.indexOf("kms:") >= 0) {
				String kms = cloudLsuDetails.substring(cloudLsuDetails.indexOf("kms:") + "kms:".length());
				// The text from one character before "kms:" onward is removed, so the region
				// section and plain pairs are parsed without the KMS data.
				cloudLsuDetails = cloudLsuDetails.substring(0, cloudLsuDetails.indexOf("kms:") - 1);
				
				if (kms != null && !kms.isEmpty()) {
					setKmsConfigProp(kms, diskVolumeDto);
				}
			}
			
			if (cloudLsuDetails.indexOf("regioninfo:") >= 0) {
				String rinfo = cloudLsuDetails.substring(cloudLsuDetails.indexOf("regioninfo:") + "regioninfo:".length());
				// After this cut, only the plain key:value pairs remain, for example
				// "alias:a,bucket:b,subname:s,readonly:true".
				cloudLsuDetails = cloudLsuDetails.substring(0, cloudLsuDetails.indexOf("regioninfo:") - 1);

				if (rinfo != null && !rinfo.isEmpty()) {
					setRegionInfo(rinfo, diskVolumeDto);
				}
			}

            String[] lsuDetails = cloudLsuDetails.split(",");

            for (int splitIndex = 0; splitIndex < lsuDetails.length; splitIndex++) {
                // Only the second part after splitting on ":" is kept, so "alias:a:b" gives the
                // alias "a". Unknown keys are ignored.
                String[] configProp = lsuDetails[splitIndex].split(":");
                
                if (configProp.length > 1 && configProp[0].equals("alias")) {
                    String aliasName = configProp[1];
                    diskVolumeDto.getCloudAttributes().setAliasName(aliasName);
                }

                if (configProp.length > 1 && configProp[0].equals("bucket")) {
                	String bucketName = configProp[1];
                	diskVolumeDto.getCloudAttributes().setBucketName(bucketName);
                }

                if (configProp.length > 1 && configProp[0].equals("subname")) {
                	String subBucketName = configProp[1];
                	diskVolumeDto.getCloudAttributes().setSubBucketName(subBucketName);
                }
                
                if (configProp.length > 1 && configProp[0].equals("readonly")) {
                	String isReadOnly = configProp[1];
                	// Boolean.parseBoolean returns true only for "true", ignoring case; any other
                	// text gives false.
                	diskVolumeDto.setReadOnly(Boolean.parseBoolean(isReadOnly));
                }
            }
        }
    }
    
    @Override
    public DiskVolumeDto map(DiskVolume diskVolume) {
        final DiskVolumeDto diskVolumeDto = new DiskVolumeDto();

        // A null volume yields an empty DTO rather than null.
        if(Objects.nonNull(diskVolume)) {
            diskVolumeDto.setDiskVolumeName(diskVolume.name);
            diskVolumeDto.setRawSizeBytes(diskVolume.size);
            Property[] properties = diskVolume.properties;
            diskVolumeDto.setFreeSizeBytes(PropertyValueHelper.getPropertyValueLong(properties, "DSM::freeSpace"));
            diskVolumeDto.setWormIndelibleMinimumInterval(PropertyValueHelper.getPropertyValueLong(properties, "DSM::WormLockMinTime"));
            diskVolumeDto.setWormIndelibleMaximumInterval(PropertyValueHelper.getPropertyValueLong(properties, "DSM::WormLockMaxTime"));
            long flags = PropertyValueHelper.getPropertyValueLong(properties, "DSM::flags");
            // Each flag bit maps to one boolean. For example, flags 0x30 marks the volume as both
            // a replication source (0x10) and a replication target (0x20).
            diskVolumeDto.setIsSnapshotEnabled((flags & 0x80L) != 0);
            diskVolumeDto.setIsReplicationSource((flags & 0x10L) != 0);
            diskVolumeDto.setIsReplicationTarget((flags & 0x20L) != 0);
            diskVolumeDto.setIsPrimary((flags & 0x40L) != 0);
            diskVolumeDto.setIsMirror((flags & 0x100L) != 0);
            diskVolumeDto.setIsIndependentMirror((flags & 0x200L) != 0);
            List<String> dvCapabilities = new ArrayList<>();
            // Every capability whose bitmask overlaps the flags is listed by its enum name. When
            // none match, the capability list is left unset rather than set to an empty list.
            for(DiskVolumeCapabilityEnum e: DiskVolumeCapabilityEnum.values()) {
                if((flags & e.getBitMask()) != 0){
                    dvCapabilities.add(e.name());
                }
            }
            if(!dvCapabilities.isEmpty()){
                diskVolumeDto.setDiskVolumeCapabilities(dvCapabilities);
            }
            diskVolumeDto.setIndelibleImageSupported((flags & 0x400L) != 0);
            diskVolumeDto.setImmutableImageSupported((flags & 0x800L) != 0);
            diskVolumeDto.setWormImageAudit((flags & 0x1000L) != 0);
            diskVolumeDto.setUnlockedImageSupported((flags & 0x2000L) != 0);
            diskVolumeDto.setNbControlledImmutablility((flags & 0x4000L) != 0);
            diskVolumeDto.setDeletableImageSupported((flags & 0x8000L) != 0);
            diskVolumeDto.setNbControlledIndeliblity((flags & 0x10000L) != 0);
            diskVolumeDto.setCreateImmutableAndDeletableImage((flags & 0x20000L) != 0);
            // WORM capable is set to 1 only when all six bits 0x400, 0x800, 0x2000, 0x4000, 0x8000
            // and 0x10000 are present, for example flags 0x1EC00. The audit bit 0x1000 and bit
            // 0x20000 are not required. Otherwise the value keeps its default.
            if(diskVolumeDto.getDeletableImageSupported() && diskVolumeDto.getNbControlledImmutablility() && diskVolumeDto.getImmutableImageSupported()
                    && diskVolumeDto.getIndelibleImageSupported() && diskVolumeDto.getNbControlledIndeliblity() && diskVolumeDto.getUnlockedImageSupported()){
                diskVolumeDto.setWormCapable(1);
            }
            // Replication source and target lists are set only when the property has values. When
            // it does not, they keep the DTO's default.
            List<String> repSources = PropertyValueHelper.getPropertyValueAll(properties, "DSM::ReplicationSourceSpec");
            if(!repSources.isEmpty()){
                diskVolumeDto.setReplicationSources(repSources);
            }
            List<String> repTargets = PropertyValueHelper.getPropertyValueAll(properties, "DSM::ReplicationTargetSpec");
            if(!repTargets.isEmpty()){
                diskVolumeDto.setReplicationTargets(repTargets);
            }
            int volState = PropertyValueHelper.getPropertyValueInt(properties, "DSM::state");
            DiskVolumeDto.DiskVolumeState dvState = DiskVolumeDto.DiskVolumeState.UNKNOWN;
            // Bit 1 takes priority, so a state of 3 is UP. A state with neither bit set, such as
            // 0, stays UNKNOWN.
            if((volState & 1) != 0){
                dvState = DiskVolumeDto.DiskVolumeState.UP;
            } else if((volState & 2) != 0){
                dvState = DiskVolumeDto.DiskVolumeState.DOWN;
            }
            diskVolumeDto.setState(dvState);
            diskVolumeDto.setNumOfReadMounts(PropertyValueHelper.getPropertyValueInt(properties, "DSM::currentReaders"));
            diskVolumeDto.setNumOfWriteMounts(PropertyValueHelper.getPropertyValueInt(properties, "DSM::currentWriters"));
            diskVolumeDto.setCurrentReadStreams(PropertyValueHelper.getPropertyValueInt(properties, "DSM::activeReadStreams"));
            diskVolumeDto.setCurrentWriteStreams(PropertyValueHelper.getPropertyValueInt(properties, "DSM::activeWriteStreams"));

            String cloudLsuDetails = PropertyValueHelper.getPropertyValue(properties, "CloudLSU");
            setCloudLsuConfig(cloudLsuDetails, diskVolumeDto);
            
            String cloudConfig = PropertyValueHelper.getPropertyValue(properties, "VolumeConfig");
            // The first comma-separated entry that starts with "region:" supplies the region, and
            // the method returns at once. The text after the first colon is kept whole, so
            // "zone:a,region:us:east" gives "us:east".
            String [] splitStrings = cloudConfig.split(",");
            for (int splitIndex = 0; splitIndex < splitStrings.length; splitIndex++) {          
            	if ( splitStrings[splitIndex].indexOf("region:") == 0 ) {
            		// Found the region, now get the region name
            		String region = splitStrings[splitIndex].substring(splitStrings[splitIndex].indexOf(":")+1);
            		diskVolumeDto.setRegion(region);
                    return diskVolumeDto;
            	}
            }
        }
        return diskVolumeDto;
    }
}
