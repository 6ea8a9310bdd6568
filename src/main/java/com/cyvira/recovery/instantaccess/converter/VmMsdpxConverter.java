/*
 * Builds a flat VmwareVM from an SpwsMountDetails record as a one-way Dozer custom converter. It
 * accepts only that source type with VmwareVM as the destination class, and anything else raises
 * MappingException. VM-level fields come from the nested VM info when it is present. Mount-level
 * fields such as backup and mount ids, state, status, retention, timestamp and export path come
 * from the mount record itself.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.recovery.instantaccess.enums.VmotionStatus;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsVmwareVmDetails;

/**
 * VmMsdpxConverter: Handle mapping of an SPWS SpwsMountDetails object to VmwareVM.
 */
public class VmMsdpxConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {
	public VmMsdpxConverter() {
		super(null);
	}

	/**
	 * A new VmwareVM is always built and dest is ignored. Unlike VmConverter, the destination
	 * class is checked as well as the source type.
	 */
	@Override
	public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) {
			return null;
		}
		
		if (source instanceof SpwsMountDetails &&  destinationClass == VmwareVM.class) {
			SpwsMountDetails src = (SpwsMountDetails) source;
			VmwareVM target = new VmwareVM();
			// When the VM info is missing, every VM-level field stays unset, but the mount-level
			// fields below are still copied.
			SpwsVmwareVmDetails vmDetails = src.getVmInfo();
			
			if (vmDetails != null) {
				target.setEsxiHost(vmDetails.getEsxiHost());
				target.setVmServerHost(vmDetails.getVmServerHost());
				target.setResourcePool(vmDetails.getResourcePool());
				target.setInstanceUuid(vmDetails.getInstanceUuid());
				// The VM info's name field becomes the target's vmName.
				target.setVmName(vmDetails.getName());
				target.setVmFolder(vmDetails.getVmFolder());
				target.setNumEthernetCards(vmDetails.getNumEthernetCards());
				target.setNumCpu(vmDetails.getNumCpu());
				target.setHostName(vmDetails.getHostName());
				target.setUuid(vmDetails.getUuid());
				target.setToolsRunningStatus(vmDetails.getToolsRunningStatus());
				target.setMemorySizeMB(vmDetails.getMemorySizeMB());
				target.setNumVirtualDisks(vmDetails.getNumVirtualDisks());
				target.setVersion(vmDetails.getVersion());
				target.setGuestId(vmDetails.getGuestId());
				target.setIpAddress(vmDetails.getIpAddress());
				target.setToolsVersionStatus2(vmDetails.getToolsVersionStatus2());
				target.setGuestFullName(vmDetails.getGuestFullName());
				// The raw vMotion status is converted through the VmotionStatus lookup, while
				// progress and the error message are copied unchanged.
				target.setvMotionStatus(VmotionStatus.fromStatus(vmDetails.getvMotionStatus()));
				target.setvMotionProgress(vmDetails.getvMotionProgress());
				target.setvMotionErrorMessage(vmDetails.getvMotionErrorMessage());
			}
			
			target.setBackupId(src.getBackupId());
			target.setMountId(src.getMountId());
			// The asset display name from the mount record is used as the client display name.
			target.setClientDisplayName(src.getNbuAssetDisplayName());
			target.setClientName(src.getClientName());
			target.setErrorMessage(src.getErrorMessage());
			target.setState(src.getState());
			target.setStatus(src.getStatus());
			
			// The timestamp is copied as a decimal string with no unit conversion, so 1700000000
			// becomes "1700000000".
			target.setTimestamp(Long.toString(src.getTimestamp()));
			
			target.setRetention(src.getRetention());
			target.setExportPath(src.getExportPath());
			target.setNfsServer(src.getNfsServer());
			
			return target;
		}
		
		// Thrown when the source is not SpwsMountDetails or when the destination class is anything
		// other than VmwareVM.
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}
	
	/**
	 * dozer will automatically set this for us
	 * 
	 * @param mapper Mapper instance
	 */
	@Override
	public void setMapper(final Mapper mapper) {
		// Keeps Dozer's mapper in the inherited field; convert in this class never reads it.
		this.mapper = mapper;
	}
}
