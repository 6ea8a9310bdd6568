/*
 * Supplies the base ResourceRegistryContextListener with the storage part's JSON:API types.
 * getDeserializationMap maps each request type's @Type name to its class, and getResourceTypes
 * returns the request types followed by the response types, so the converter knows both. A new
 * request body goes into REQUEST_TYPES, and a type that is only sent back in answers goes into
 * RESPONSE_TYPES.
 */
package com.cyvira.storage.config;

import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.storage.backupsize.dto.BackupSizeDTO;
import com.cyvira.storage.cloud.dto.SwiftRegionRequestDto;
import com.cyvira.storage.cloudbucket.dto.CloudBucketDto;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.kms.dto.KmsDto;
import com.cyvira.storage.storageserver.dto.ReplicationTargetDto;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageunit.dto.StorageUnitDto;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;
import com.cyvira.storage.tapemedia.dto.MediaServerGroupDto;
import com.cyvira.storage.tapemedia.dto.VolumePoolDetailsDto;
import com.cyvira.storageclient.universalshare.dto.UniversalShareStorageDto;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The JSON:API request bodies of the storage controllers, each under the type name of its {@link Type} annotation.
 */
public class StorageResourceRegistryContextListener extends ResourceRegistryContextListener {

    private static final Class<? extends CyviRaSerializable>[] REQUEST_TYPES = new Class[] {
            BackupSizeDTO.class, StorageServerDto.class, ReplicationTargetDto.class,
            com.cyvira.storage.diskvolume.dto.ReplicationTargetDto.class, DiskVolumeDto.class, DiskPoolDto.class,
            StorageUnitDtoV3.class, CloudBucketDto.class, SwiftRegionRequestDto.class, UniversalShareStorageDto.class };

    /** Resources the jobs only answer with: known to the converter so that lists of them can be written. */
    private static final Class<? extends CyviRaSerializable>[] RESPONSE_TYPES = new Class[] {
            KmsDto.class, MediaServerGroupDto.class, VolumePoolDetailsDto.class, StorageUnitDto.class };

    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        // Builds a new map from the annotations on each call, so the map always matches
        // REQUEST_TYPES.
        return Arrays.stream(REQUEST_TYPES).collect(Collectors.toMap(type -> type.getAnnotation(Type.class).value(),
                type -> type));
    }

    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        // Request types come first, then response types; a class listed in both arrays would
        // appear twice.
        return Stream.concat(Arrays.stream(REQUEST_TYPES), Arrays.stream(RESPONSE_TYPES)).toArray(Class[]::new);
    }
}
