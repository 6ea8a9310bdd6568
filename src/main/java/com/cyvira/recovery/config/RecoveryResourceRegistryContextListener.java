/*
 * Registers the JSON:API resource classes that the recovery and catalog endpoints read and write
 * with the shared serialization setup. getResourceTypes joins the request list and the response
 * list in that order. getDeserializationMap keys those same classes by the value of their Type
 * annotation and keeps the earlier class when two share a name. The order of the arrays, and of
 * the entries inside them, therefore decides which class a type name is read into.
 */
package com.cyvira.recovery.config;

import com.cyvira.catalog.images.dto.ExpireByBackupIdDto;
import com.cyvira.catalog.images.dto.ExpireByRecalculatingDto;
import com.cyvira.catalog.images.dto.ExpireByServerNameDto;
import com.cyvira.catalog.images.dto.ExpireByServerTypeDto;
import com.cyvira.catalog.images.dto.ImageDuplicationStorageUnitList;
import com.cyvira.catalog.service.images.dto.UpdatePrimaryCopyDto;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.recovery.instantaccess.dto.UniversalShareMount;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseAttach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseDetach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlMount;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadRequest;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayload;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayloadV3;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareMount;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareMountV3;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareSyncVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVMV3;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The JSON:API request bodies of the recovery and catalog controllers, each under the type name of its
 * {@link Type} annotation.
 */
public class RecoveryResourceRegistryContextListener extends ResourceRegistryContextListener {

    /**
     * Request bodies come first in the combined list, so on a type-name clash with a response
     * class the request class is used for deserialization.
     */
    private static final Class<? extends CyviRaSerializable>[] REQUEST_TYPES = new Class[] {
            MssqlMount.class, MssqlDatabaseAttach.class, MssqlDatabaseDetach.class, UniversalShareMount.class,
            VmwareMount.class, VmwareVM.class, FileRestorePayload.class, DownloadRequest.class,
            VmwareMountV3.class, VmwareVMV3.class, FileRestorePayloadV3.class, VmwareSyncVM.class,
            ExpireByBackupIdDto.class, ExpireByRecalculatingDto.class, ExpireByServerNameDto.class,
            ExpireByServerTypeDto.class, UpdatePrimaryCopyDto.class, ImageDuplicationStorageUnitList.class };

    /**
     * The JSON:API answers of the recovery point, front end data, image, image contents (and size) and bare metal
     * restore jobs.
     */
    private static final Class<? extends CyviRaSerializable>[] RESPONSE_TYPES = new Class[] {
            com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto.class,
            com.cyvira.catalog.feds.dto.FedsKeyDto.class,
            com.cyvira.catalog.images.dto.ImageContentTotalSizeDto.class,
            com.cyvira.bmr.eps.dto.ExternalProcedureDetailsDto.class,
            com.cyvira.catalog.service.images.dto.ImageDtoV5.class, com.cyvira.catalog.service.images.dto.ImageDto.class,
            com.cyvira.catalog.service.images.dto.VmwareImageDto.class,
            com.cyvira.catalog.service.images.dto.OptionalVmwareFieldsDto.class,
            com.cyvira.catalog.service.images.beans.ImageFileContents.class,
            com.cyvira.catalog.images.dto.ImageContentListEntryDto.class };

    /** Each type name once: its first type (ImageDtoV5 and ImageDto answer under one name, "image"). */
    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        // Every listed class must carry a Type annotation; without one, getAnnotation returns null
        // and the stream throws a NullPointerException. The merge function keeps the first class
        // seen, so ImageDtoV5, listed before ImageDto, is the class that "image" maps to.
        return Arrays.stream(getResourceTypes()).collect(Collectors.toMap(type -> type.getAnnotation(Type.class).value(),
                type -> type, (first, later) -> first));
    }

    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        // Builds a fresh array on each call, with request types followed by response types; the
        // merge in getDeserializationMap relies on this order.
        return java.util.stream.Stream.concat(Arrays.stream(REQUEST_TYPES), Arrays.stream(RESPONSE_TYPES))
                .toArray(Class[]::new);
    }
}
