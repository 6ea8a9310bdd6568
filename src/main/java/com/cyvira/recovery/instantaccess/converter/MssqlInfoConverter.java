/*
 * Maps MSSQL alternate-recovery settings both ways between the SPWS form, a SpwsMssqlInfo holding
 * a list of MssqlFile, and the recovery form, a MssqlAlternateRecoveryOptions whose
 * AlternateFileLocation wraps RenameFile entries. Database and instance names are copied only when
 * present, while target server and client are always copied. Each file entry is rebuilt with just
 * its name and path, and other pairings throw MappingException.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.dto.common.AlternateFileLocation;
import com.cyvira.recovery.dto.common.RenameFile;
import com.cyvira.recovery.dto.mssql.MssqlAlternateRecoveryOptions;
import com.cyvira.spws.instantaccess.dto.MssqlFile;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlInfo;

import java.util.ArrayList;
import java.util.List;

public class MssqlInfoConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public MssqlInfoConverter() {
		super(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		if (source instanceof SpwsMssqlInfo && destinationClass == MssqlAlternateRecoveryOptions.class) {
			SpwsMssqlInfo src = (SpwsMssqlInfo) source;
			MssqlAlternateRecoveryOptions target = new MssqlAlternateRecoveryOptions();
			// Null names are skipped rather than copied, so the new target keeps whatever default
			// its constructor gives.
			if (src.getDatabaseName() != null) {
				target.setDatabaseName(src.getDatabaseName());
			}

			if (src.getInstanceName() != null) {
				target.setInstanceName(src.getInstanceName());
			}

			target.setClient(src.getTargetServer());

			// Any non-null list, even an empty one, produces a wrapper; an empty list yields a
			// wrapper with an empty rename list.
			if (src.getAlternateFileLocation() != null) {
				AlternateFileLocation alternateFileLocation = new AlternateFileLocation();
				List<RenameFile> fileList = new ArrayList<>();

				// A new RenameFile is built for each entry, so the result shares no element
				// objects with the source.
				for (MssqlFile entry : src.getAlternateFileLocation()) {
					RenameFile item = new RenameFile();
					item.setName(entry.getName());
					item.setPath(entry.getPath());
					fileList.add(item);
				}

				alternateFileLocation.setRenameEachFileToDifferentLocation(fileList);
				target.setAlternateFileLocation(alternateFileLocation);
			}
			return target;
		} else if (source instanceof MssqlAlternateRecoveryOptions && destinationClass == SpwsMssqlInfo.class) {
			MssqlAlternateRecoveryOptions src = (MssqlAlternateRecoveryOptions) source;
			SpwsMssqlInfo target = new SpwsMssqlInfo();
			if (src.getDatabaseName() != null) {
				target.setDatabaseName(src.getDatabaseName());
			}

			if (src.getInstanceName() != null) {
				target.setInstanceName(src.getInstanceName());
			}

			// The target server receives the client even when the client is null.
			target.setTargetServer(src.getClient());

			// In this direction both the wrapper and its inner list must be non-null; otherwise
			// alternateFileLocation is left unset on the target.
			if (src.getAlternateFileLocation() != null
					&& src.getAlternateFileLocation().getRenameEachFileToDifferentLocation() != null) {
				List<MssqlFile> fileList = new ArrayList<>();
				for (RenameFile entry : src.getAlternateFileLocation().getRenameEachFileToDifferentLocation()) {
					MssqlFile item = new MssqlFile();
					item.setName(entry.getName());
					item.setPath(entry.getPath());
					fileList.add(item);
				}
				target.setAlternateFileLocation(fileList);
			}
			return target;
		}
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
