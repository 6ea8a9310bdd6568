/*
 * Turns an asset-service resource into a K8sCluster by converting it to a Jackson tree, then
 * reading the hostName, port, credentialId, namespace and credentialName fields.
 * K8sAssetServiceHelper calls it once for each result of its cluster query.
 */
package com.cyvira.k8sclientservice.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.k8sclientserviceclient.model.K8sCluster;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.stereotype.Component;

/**
 * This class will contain the common helpers
 *
 */
@Component
public class K8sConverter {
    public K8sCluster convertCyviRaResourceToK8sCluster(final CyviRaResource cyviRaResource) {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode objectNode = mapper.convertValue(cyviRaResource, JsonNode.class);
        // Missing fields do not throw: path yields a missing node whose asText and asInt return
        // defaults, so an absent port becomes 0.
        String clusterHostName = objectNode.path("hostName").asText();
        int clusterHostPort = objectNode.path("port").asInt();
        String credentialId = objectNode.path("credentialId").asText();
        String credentialNamespace = objectNode.path("namespace").asText();
        String clusterDisplayName = objectNode.path("credentialName").asText();
        return new K8sCluster(clusterHostName, clusterHostPort, credentialId, credentialNamespace,
                clusterDisplayName);
    }
}
