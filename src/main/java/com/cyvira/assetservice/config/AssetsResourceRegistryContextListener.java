/*
 * Supplies the serialization layer with this service's resource classes. getDeserializationMap
 * keys each request class by the value of its jsonapi Type annotation, so an incoming body's type
 * name picks its class. getResourceTypes hands over request and response classes together. Both
 * read the two static arrays and build a fresh map or array on every call, so listing a class in
 * the right array is what registers it.
 */
package com.cyvira.assetservice.config;

import com.cyvira.assetdbclient.asset.dto.AssetCleanupDto;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusListDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusResponse;
import com.cyvira.assetdbclient.asset.dto.AssetResponse;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupPreviewDto;
import com.cyvira.assetdbclient.workloadfields.dto.AssetViewDto;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservicecommon.dto.QueryRequestDto;
import com.cyvira.assetservicecommon.dto.QueryResponseDto;
import com.cyvira.assetservicecommon.dto.SchemaResource;
import com.cyvira.assetservicecommon.dto.WorkloadDetails;
import com.cyvira.assetservicecommon.dto.WorkloadResource;
import com.cyvira.discovery.cloud.model.dto.CloudDiscoveryResponseDto;
import com.cyvira.discovery.k8s.model.dto.K8sDiscoveryResponseDto;
import com.cyvira.discovery.nutanix.model.dto.NutanixDiscoveryResponseDto;
import com.cyvira.discovery.nutanix.model.dto.NutanixStopDiscoveryRequestDto;
import com.cyvira.discovery.nutanix.model.dto.NutanixStopDiscoveryResponseDto;
import com.cyvira.discovery.rhv.model.dto.RhvDiscoveryResponseDto;
import com.cyvira.discovery.services.status.model.DiscoveryStatusDto;
import com.cyvira.discovery.vmware.model.dto.VMwareDiscoveryRequestDto;
import com.cyvira.discovery.vmware.model.dto.VMwareDiscoveryResponseDto;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The JSON:API request bodies of the asset service, asset database, asset group and discovery controllers, each
 * under the type name of its {@link Type} annotation, and the resources those controllers answer with.
 */
public class AssetsResourceRegistryContextListener extends ResourceRegistryContextListener {

    /**
     * Every class here must carry the jsonapi Type annotation, or getAnnotation returns null and
     * getDeserializationMap throws a NullPointerException. Two classes with the same type value
     * make Collectors.toMap throw IllegalStateException. The raw new Class[] is used because Java
     * cannot create a generic array directly.
     */
    private static final Class<? extends CyviRaSerializable>[] REQUEST_TYPES = new Class[] {
            QueryRequestDto.class, AssetDto.class, AssetCleanupDto.class, AssetLastBackupStatusListDto.class,
            AssetGroupDto.class, AssetGroupPreviewDto.class, VMwareDiscoveryRequestDto.class,
            NutanixStopDiscoveryRequestDto.class };

    /** The resources the jobs answer with. */
    private static final Class<? extends CyviRaSerializable>[] RESPONSE_TYPES = new Class[] {
            WorkloadResource.class, WorkloadDetails.class, SchemaResource.class, QueryResponseDto.class,
            OperationResponse.class, AssetResponse.class, AssetLastBackupStatusResponse.class, AssetViewDto.class,
            DiscoveryStatusDto.class, VMwareDiscoveryResponseDto.class, RhvDiscoveryResponseDto.class,
            NutanixDiscoveryResponseDto.class, NutanixStopDiscoveryResponseDto.class, CloudDiscoveryResponseDto.class,
            K8sDiscoveryResponseDto.class };

    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        // Only request classes go into the map, each keyed by its annotation value. For example, a
        // class annotated Type("cleanupAsset") would be stored under the key cleanupAsset, while
        // response classes are never looked up by name here.
        return Arrays.stream(REQUEST_TYPES).collect(Collectors.toMap(type -> type.getAnnotation(Type.class).value(),
                type -> type));
    }

    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        // Requests come first, then responses, so 8 plus 15 gives a 23-element array. It is
        // rebuilt on every call, so changing it cannot alter the static arrays.
        return Stream.concat(Arrays.stream(REQUEST_TYPES), Arrays.stream(RESPONSE_TYPES)).toArray(Class[]::new);
    }
}
