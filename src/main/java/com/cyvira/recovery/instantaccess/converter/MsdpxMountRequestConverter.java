/*
 * Builds a universal-share create-mount request from a UniversalShareMount. Share fields go into a
 * nested SpwsUshareInfo, while the copy number, joined backup ids, asset id and retention in
 * seconds go onto the request itself. Only this one direction is supported: other pairings throw
 * MappingException, and a null source returns null.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.nbenums.domain.enums.VpfsMountProtocol;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.dto.UniversalShareMount;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.instantaccess.dto.SpwsUshareInfo;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;

public class MsdpxMountRequestConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public MsdpxMountRequestConverter() {
		super(null);
	}

	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		if (source instanceof UniversalShareMount && destinationClass == SpwsCreateMountRequest.class) {
		    UniversalShareMount src = (UniversalShareMount) source;
			// Every request this converter builds gets the USHARE mount type.
			SpwsCreateMountRequest target = new SpwsCreateMountRequest(SpwsMountType.USHARE);

			SpwsUshareInfo ushareInfo = new SpwsUshareInfo();
			ushareInfo.setDisplayName(src.getDisplayName());
            ushareInfo.setTargetServer(src.getTargetServer());
            ushareInfo.setFullBackupIds(src.getFullBackupIds());

            target.setCopyNumber(src.getCopyNumber());

			// With no protocol on the source, the share defaults to NFS.
			if (src.getProtocol() == null) {
				ushareInfo.setProtocol(VpfsMountProtocol.NFS.getProtocol());
			} else {
				ushareInfo.setProtocol(src.getProtocol().getProtocol());
			}

            ushareInfo.setActiveDirectoryGroupNames(src.getActiveDirectoryGroupNames());
            ushareInfo.setActiveDirectoryUserNames(src.getActiveDirectoryUserNames());

            // Ids are joined with commas, so ["b1","b2"] becomes "b1,b2"; a null list leaves
            // backupid unset, while ushareInfo still receives the null.
            if (src.getFullBackupIds() != null) {
                target.setBackupid(String.join(",", src.getFullBackupIds()));
            }

            target.setNbuMetaData(src.getAssetId());

			// A missing retention falls back to Constants.IA_USHARE_DEFAULT_RETENTION; otherwise
			// the Retention is turned into seconds.
			Long retention = Constants.IA_USHARE_DEFAULT_RETENTION;
			if (src.getRetention() != null) {
				retention = src.getRetention().convertRetentionToSeconds();
			}
			target.setRetention(retention);

            target.setUshareInfo(ushareInfo);
			return target;
		}
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
