/*
 * Produces a VmwareSyncVM from SpwsMountDetails in three steps. VmMsdpxConverter first turns the
 * details into an intermediate VmwareVM, then VmConverter copies that VM into the sync object, and
 * finally the mount history is copied across. Both helper converters are created along with this
 * instance.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareSyncVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVMV3;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

public class SyncVmMsdpxConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {
	private VmMsdpxConverter vmMsdpxConverter = new VmMsdpxConverter();
	private VmConverter vmConverter = new VmConverter();

	public SyncVmMsdpxConverter() {
		super(null);
	}

	/**
	 * A supplied destination is filled in place and must be a VmwareSyncVM, or the cast throws
	 * ClassCastException; a null destination gets a new object.
	 */
	public VmwareSyncVM fromVmwareVM(Object destination, Object vmwareVM) {
		VmwareSyncVM target = null;
		if (destination == null) {
			target = new VmwareSyncVM();
		} else {
			target = (VmwareSyncVM) destination;
		}

		// The return value of VmConverter is discarded, so only changes it makes to target reach
		// the caller.
		vmConverter.convert(target, vmwareVM, VmwareVMV3.class, VmwareVM.class);
		return target;
	}

	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		if (source instanceof SpwsMountDetails && destinationClass == VmwareSyncVM.class) {
			SpwsMountDetails src = (SpwsMountDetails) source;
			Object vmwareVM = vmMsdpxConverter.convert(null, src, VmwareVM.class, SpwsMountDetails.class);
			VmwareSyncVM target = fromVmwareVM(destination, vmwareVM);
			target.setHistory(src.getHistory());
			return target;
		}
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
