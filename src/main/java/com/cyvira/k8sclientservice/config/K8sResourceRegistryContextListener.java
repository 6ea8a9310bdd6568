/*
 * Tells the shared JSON:API serialization setup which classes this service reads and writes.
 * getDeserializationMap maps each request type name to its class, and getResourceTypes lists the
 * answer classes. The two lists differ: the discovery request has no answer class listed.
 */
package com.cyvira.k8sclientservice.config;

import com.cyvira.k8sclientserviceclient.dto.K8sBackupDeleteRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sBackupRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sBackupStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sClusterInfoRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sClusterInfoStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sDeleteBackupStatusResponseDto;
import com.cyvira.k8sclientserviceclient.dto.K8sDiscoveryRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sRestoreRequestDto;
import com.cyvira.k8sclientserviceclient.dto.K8sRestoreStatusResponseDto;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The JSON:API request bodies of the Kubernetes client service controller, each under the type name of its
 * {@link Type} annotation, and its answers.
 */
public class K8sResourceRegistryContextListener extends ResourceRegistryContextListener {

    /**
     * A raw new Class[] assigned to a generic array type, since Java forbids creating generic
     * arrays; it compiles with an unchecked warning.
     */
    private static final Class<? extends CyviRaSerializable>[] REQUEST_TYPES = new Class[] {
            K8sBackupRequestDto.class, K8sRestoreRequestDto.class, K8sBackupDeleteRequestDto.class,
            K8sDiscoveryRequestDto.class, K8sClusterInfoRequestDto.class };

    private static final Class<? extends CyviRaSerializable>[] RESPONSE_TYPES = new Class[] {
            K8sBackupStatusResponseDto.class, K8sRestoreStatusResponseDto.class,
            K8sDeleteBackupStatusResponseDto.class, K8sClusterInfoStatusResponseDto.class };

    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        // Keys come from each class's @Type value; a class without @Type raises
        // NullPointerException, and two classes sharing a type name make toMap throw
        // IllegalStateException. A new map is built on every call.
        return Arrays.stream(REQUEST_TYPES).collect(Collectors.toMap(type -> type.getAnnotation(Type.class).value(),
                type -> type));
    }

    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        // Returns the shared static array itself, not a copy.
        return RESPONSE_TYPES;
    }
}
