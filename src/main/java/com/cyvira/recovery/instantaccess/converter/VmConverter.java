/*
 * Converts VMware VM records in both directions between the flat VmwareVM form and the VmwareVMV3
 * form, as a Dozer custom converter. The runtime type of the source picks the direction: a
 * VmwareVMV3 becomes a new VmwareVM, while a VmwareVM fills the supplied VmwareVMV3 destination or
 * a new one. On the way, state and status switch between enums and raw values, retention between
 * an object and seconds, and the timestamp between a Date and a string of epoch seconds. The
 * nested VM config is flattened into string fields and rebuilt from them.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.dto.Retention;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVMConfigV3;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVMV3;
import com.cyvira.recovery.instantaccess.enums.VmState;
import com.cyvira.recovery.instantaccess.enums.VmStatus;

import java.time.Instant;
import java.util.Date;

/**
 * VmConverter: Handle mapping of VmwareVM and VmwareVMV3
 */
public class VmConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {
	public VmConverter() {
		super(null);
	}

	/**
	 * A null source gives null, and any source that is neither VM form ends in a MappingException.
	 * destinationClass is never checked, so the type of the result follows the source type alone.
	 */
	@Override
	public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) {
			return null;
		}
		
		// From V3 to flat: dest is ignored and a fresh VmwareVM is always returned.
		if (source instanceof VmwareVMV3 ) {
			VmwareVMV3 src = (VmwareVMV3) source;
			VmwareVM target = new VmwareVM();
						
			target.setBackupId(src.getBackupId());
			target.setMountId(src.getMountId());
			target.setExportPath(src.getExportPath());
			target.setNfsServer(src.getNfsServer());
			
			target.setClientDisplayName(src.getClientDisplayName());
			target.setClientName(src.getClientName());
			
			target.setEsxiHost(src.getEsxiHost());
			// The V3 vCenter field feeds the flat form's VM server host, and the other branch maps
			// it back the same way.
			target.setVmServerHost(src.getvCenter());
			
			target.setvMotionDatastore(src.getvMotionDatastore());
			target.setvMotionStatus(src.getvMotionStatus());
			target.setvMotionProgress(src.getvMotionProgress());
			target.setvMotionErrorMessage(src.getvMotionErrorMessage());
			
			target.setVmFolder(src.getVmFolder());
			target.setVmName(src.getVmName());
			target.setResourcePool(src.getResourcePool());
			target.setRemoveBackingInfo(src.getRemoveBackingInfo());
			target.setRemoveEthCards(src.getRemoveEthCards());
			target.setResetBiosUuid(src.getResetBiosUuid());
			target.setResetInstanceUuid(src.getResetInstanceUuid());
			target.setPowerOn(src.getPowerOn());
			target.setRollBackPowerOn(src.getRollBackPowerOn());
			
			target.setInstantSync(src.getInstantSync());
			target.setCopyNumber(src.getCopyNumber());
			target.setNbuJobId(src.getNbuJobId());
			
			// A null state or status is left unset rather than dereferenced; otherwise the enum's
			// raw value is copied.
			if (src.getState() != null) {
				target.setState(src.getState().getState());
			}
			if (src.getStatus() != null) {
				target.setStatus(src.getStatus().getStatus());
			}
			
			target.setErrorMessage(src.getErrorMessage());
			target.setImageLinks(src.getImageLinks());
			target.setImage(src.getImage());
			target.setLinks(src.getLinks());
			
			if (src.getRetention() != null) {
				// The flat form keeps retention as the seconds value that the Retention object
				// computes itself.
				target.setRetention(src.getRetention().convertRetentionToSeconds());
			}
			if (src.getTimestamp() != null) {
				// The Date is cut to whole epoch seconds as a decimal string, so milliseconds are
				// lost: 1700000000999 ms becomes "1700000000".
				Instant fromUnixTimestamp = src.getTimestamp().toInstant();
				target.setTimestamp(Long.toString(fromUnixTimestamp.getEpochSecond()));
			}

			// Without a nested config, every flat config field keeps its default. Numeric counts
			// are written as strings, so numCpu 4 becomes "4".
			if (src.getVmConfig() != null) {
				VmwareVMConfigV3 vmConfig = src.getVmConfig();
				
				target.setInstanceUuid(vmConfig.getInstanceUuid());
				target.setNumEthernetCards(Integer.toString(vmConfig.getNumEthernetCards()));
				target.setNumCpu(Integer.toString(vmConfig.getNumCpu()));
				target.setHostName(vmConfig.getHostName());
				target.setUuid(vmConfig.getUuid());
				target.setToolsRunningStatus(vmConfig.getToolsRunningStatus());
				target.setMemorySizeMB(Integer.toString(vmConfig.getMemorySizeMB()));
				target.setNumVirtualDisks(Integer.toString(vmConfig.getNumVirtualDisks()));
				target.setVersion(vmConfig.getVersion());
				target.setGuestId(vmConfig.getGuestId());
				target.setIpAddress(vmConfig.getIpAddress());
				target.setToolsVersionStatus2(vmConfig.getToolsVersionStatus2());
				target.setGuestFullName(vmConfig.getGuestFullName());
			}
			
			return target;
		} 
		
		// From flat to V3, the direction that can reuse a destination object.
		if (source instanceof VmwareVM ) {
			VmwareVM src = (VmwareVM) source;
			VmwareVMV3 target = new VmwareVMV3();
			
			// When Dozer supplies an existing destination, it is filled in place and returned, and
			// the fresh instance above is dropped. The cast means dest must be a VmwareVMV3.
			if (dest != null) {
				target = (VmwareVMV3) dest;
			}
			
			target.setExportPath(src.getExportPath());
			target.setNfsServer(src.getNfsServer());
			
			target.setBackupId(src.getBackupId());
			target.setMountId(src.getMountId());
			
			target.setClientDisplayName(src.getClientDisplayName());
			target.setClientName(src.getClientName());
			
			target.setEsxiHost(src.getEsxiHost());
			target.setvCenter(src.getVmServerHost());
			
			target.setvMotionDatastore(src.getvMotionDatastore());
			
			target.setVmFolder(src.getVmFolder());
			target.setVmName(src.getVmName());
			target.setResourcePool(src.getResourcePool());
			target.setRemoveBackingInfo(src.getRemoveBackingInfo());
			target.setRemoveEthCards(src.getRemoveEthCards());
			target.setResetBiosUuid(src.getResetBiosUuid());
			target.setResetInstanceUuid(src.getResetInstanceUuid());
			target.setPowerOn(src.getPowerOn());
			target.setRollBackPowerOn(src.getRollBackPowerOn());
			
			target.setInstantSync(src.getInstantSync());
			// Unlike the other branch, null state and status are not skipped here; they are passed
			// to the enum lookups as they are.
			target.setState(VmState.fromState(src.getState()));
			target.setStatus(VmStatus.fromStatus(src.getStatus()));
			target.setvMotionStatus(src.getvMotionStatus());
			target.setvMotionProgress(src.getvMotionProgress());
			target.setvMotionErrorMessage(src.getvMotionErrorMessage());
			
			target.setErrorMessage(src.getErrorMessage());
			target.setImageLinks(src.getImageLinks());
			target.setImage(src.getImage());
			target.setLinks(src.getLinks());
			
			target.setCopyNumber(src.getCopyNumber());
			target.setNbuJobId(src.getNbuJobId());
			
			// Only a non-null seconds value is converted; null leaves the destination's retention
			// as it was, which matters when dest is reused.
			if (src.getRetention() != null) {
				target.setRetention(Retention.fromSeconds(src.getRetention()));
			}
			if (src.getTimestamp() != null) {
				// The string must hold whole epoch seconds. "1700000000" becomes a Date at that
				// second with zero milliseconds, and non-numeric text makes Long.parseLong throw
				// NumberFormatException.
				Instant fromUnixTimestamp = Instant.ofEpochSecond(Long.parseLong(src.getTimestamp()));
				target.setTimestamp(Date.from(fromUnixTimestamp));
			}
			
			// A new config object always replaces any config already on the destination, even when
			// every flat config field is null.
			VmwareVMConfigV3 vmConfig = new VmwareVMConfigV3();
			vmConfig.setInstanceUuid(src.getInstanceUuid());
			
			// Each count is parsed only when present: null keeps the config's default, and
			// non-numeric text throws NumberFormatException.
			if (src.getNumEthernetCards() != null) {
				vmConfig.setNumEthernetCards(Integer.parseInt(src.getNumEthernetCards()));
			}
			if (src.getNumCpu() != null) {
				vmConfig.setNumCpu(Integer.parseInt(src.getNumCpu()));
			}
			if (src.getMemorySizeMB() != null) {
				vmConfig.setMemorySizeMB(Integer.parseInt(src.getMemorySizeMB()));
			}
			if (src.getNumVirtualDisks() != null) {
				vmConfig.setNumVirtualDisks(Integer.parseInt(src.getNumVirtualDisks()));
			}
			
			vmConfig.setHostName(src.getHostName());
			vmConfig.setUuid(src.getUuid());
			vmConfig.setToolsRunningStatus(src.getToolsRunningStatus());
			vmConfig.setVersion(src.getVersion());
			vmConfig.setGuestId(src.getGuestId());
			vmConfig.setIpAddress(src.getIpAddress());
			vmConfig.setToolsVersionStatus2(src.getToolsVersionStatus2());
			vmConfig.setGuestFullName(src.getGuestFullName());
			
			target.setVmConfig(vmConfig);
			
			return target;
		}
		
		// Reached for any source type other than the two VM forms; the message names the source
		// class, the destination class and this converter.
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
