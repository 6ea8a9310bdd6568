/*
 * Converts VMware file-restore payloads between FileRestorePayload, which holds one source path,
 * and FileRestorePayloadV3, which holds a list of files. The direction is chosen only from the
 * source's runtime type, with destinationClass ignored. The twelve shared fields, including
 * credentials, status and job ids, are copied one for one. A null source returns null, and any
 * other source type throws MappingException.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayload;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayloadV3;

import java.util.Arrays;

public class RestoreConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public RestoreConverter() {
		super(null);
	}

	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		if (source instanceof FileRestorePayload) {
			FileRestorePayload src = (FileRestorePayload) source;
			FileRestorePayloadV3 target = new FileRestorePayloadV3();

			target.setMountId(src.getMountId());
            target.setEsxiHost(src.getEsxiHost());
            target.setVmServerHost(src.getVmServerHost());
            target.setVmBiosUuid(src.getVmBiosUuid());
            target.setVmInstUuid(src.getVmInstUuid());
            target.setVmName(src.getVmName());
            target.setTargetPath(src.getTargetPath());
            target.setVmUsername(src.getVmUsername());
            target.setVmPassword(src.getVmPassword());
            target.setStatus(src.getStatus());
            target.setNbuJobId(src.getNbuJobId());
            target.setJobId(src.getJobId());

			// The single source path becomes the files list through Arrays.asList, which gives a
			// fixed-size list.
			target.setFiles(Arrays.asList(src.getSrcPath()));
			return target;
		} else if (source instanceof FileRestorePayloadV3) {
			FileRestorePayloadV3 src = (FileRestorePayloadV3) source;
			FileRestorePayload target = new FileRestorePayload();

			target.setMountId(src.getMountId());
            target.setEsxiHost(src.getEsxiHost());
            target.setVmServerHost(src.getVmServerHost());
            target.setVmBiosUuid(src.getVmBiosUuid());
            target.setVmInstUuid(src.getVmInstUuid());
            target.setVmName(src.getVmName());
            target.setTargetPath(src.getTargetPath());
            target.setVmUsername(src.getVmUsername());
            target.setVmPassword(src.getVmPassword());
            target.setStatus(src.getStatus());
            target.setNbuJobId(src.getNbuJobId());
            target.setJobId(src.getJobId());

            // Only the first file survives the conversion back to the older payload, so a list of
            // three keeps just index 0; a null or empty list throws here.
            target.setSrcPath(src.getFiles().get(0));
			return target;
		}
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
