/*
 * Builds callbacks that run after an access-control unregistration succeeds; each static factory
 * returns a lambda that implements handle. The default handler only reports success, while the
 * other four delete the local Nutanix asset, asset group, container or cluster record. When a
 * query context is supplied, each handler writes its outcome to that context's operation response
 * wrapper under the correlation id. The lambdas capture the factory arguments, so a handler always
 * reports against the context and correlation id it was built with. The cluster handler first
 * calls stopDiscovery, which posts a JSON body built by getStopDiscoveryPayload to the admin
 * discovery endpoint, and then deletes the cluster.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Interface used to perform unregistration activities on operation success.
 * 
 * @param <T> Entity type to unregistered
 */
public interface NtnxObjectUnRegistrationSuccessHandler<T extends Authorizable> {

    /**
     * As an interface field this is implicitly public static final, so every handler built here
     * and stopDiscovery log through this one logger.
     */
    static final ILogger LOGGER = LoggerFactory.getLogger(NtnxObjectUnRegistrationSuccessHandler.class);

    /**
     * The handlers built here return true when their step completed and false when a delete threw
     * and the failure was caught and reported.
     */
    boolean handle(T object, ObjectRegistrationDataDto data);

    /**
     * Returns a handler that deletes nothing: it only marks the work item as succeeded with the
     * message SUCCESS, and it returns true for whatever object it is given.
     */
    static NtnxObjectUnRegistrationSuccessHandler<? extends Authorizable> defaultObjectUnRegistrationSuccessHandler
            (NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (unregisteredObject, d) -> {
            // With no query context there is nowhere to report, so reporting is skipped but the
            // handler still returns true.
            if(ntnxQueryContext != null) {
                OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                // Every update call in this interface passes null and 100 as its second and third
                // arguments; the last argument is the message, which is SUCCESS here, DELETED
                // after a completed delete, or the exception's localized message on failure.
                opRespWrapper.updateWorkItemResponse("SUCCESS", null,
                        100, correlationId, "SUCCESS");
            }
            return true;
        };
    }

    /*
    * Handler to delete the ntnx asset on unregistration
    * @param ntnxAssetrepo
    * @param ntnxQueryContext
    * @param correlationId
    * */
    static NtnxObjectUnRegistrationSuccessHandler<NtnxAsset> deleteNtnxAssetOnSuccess(
            NtnxAssetRepository ntnxAssetrepo,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        // The asset is deleted by the id of its wrapped asset, so getAsset() must return non-null;
        // an exception from that lookup or from the delete is caught below and becomes a FAILED
        // update and a false return.
        return (ntnxAsset, d) -> {
            try {
                // The query context is handed to the repository even when it is null; only the
                // reporting that follows is guarded.
                ntnxAssetrepo.delete(ntnxAsset.getAsset().getId(), ntnxQueryContext);
                if(ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null,
                            100, correlationId, "DELETED");
                }
            } catch (Exception e) {
                // The failure is logged and reported only when a context exists; with a null
                // context the handler returns false without logging.
                if(ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    LOGGER.error("Ntnx Asset delete failed for correlationId: "+ correlationId);
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, e.getLocalizedMessage());
                }
                return false;
            }
            return true;
        };
    }

    /*
    * Handler to delete the ntnx asset group on unregistration
    * */
    static NtnxObjectUnRegistrationSuccessHandler<AssetGroup> deleteNtnxAssetGroupOnSuccess(
            NtnxAssetGroupRepository repository,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        // Unlike the asset and container handlers, this one has no try/catch, so an exception from
        // the delete leaves handle by throwing, with no FAILED update and no false return.
        return (ntnxAssetGroup, d) -> {
            repository.delete(ntnxAssetGroup.getId(), ntnxQueryContext);
            if(ntnxQueryContext != null) {
                OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("SUCCESS", null,
                        100, correlationId, "DELETED");
            }            
            return true;
        };
    }

    /**
     * Returns a handler that removes the container through the repository. If that throws, it
     * reports FAILED with the exception message and returns false; otherwise it reports DELETED
     * and returns true. Both log lines are written only when a context is present.
     */
    static NtnxObjectUnRegistrationSuccessHandler<NtnxAssetContainer> deleteNtnxContainerOnSuccess(
            NtnxAssetRepository repository,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (ntnxContainer, d) -> {
            try {
                repository.deleteContainer(ntnxContainer);
            } catch(Exception e) {
                if(ntnxQueryContext != null) {
                    LOGGER.error("AHV container was not deleted: " + e.getLocalizedMessage());
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, e.getLocalizedMessage());
                }
                return false;
            }
            // Reached only when deleteContainer returned normally, because the catch block above
            // always returns.
            if(ntnxQueryContext != null) {
                LOGGER.debug("AHV container is deleted successfully. correlationID: " + correlationId);
                OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("SUCCESS", null,
                        100, correlationId, "DELETED");
            }
            return true;
        };
    }

    /*
    * Common handler to delete the ntnx cluster on unregistration
    * */
    static NtnxObjectUnRegistrationSuccessHandler<NtnxAssetCluster> deleteNtnxClusterOnSuccessHandler(
            NtnxAssetRepository repository,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        // Returns a handler that stops discovery for the cluster by name before deleting it, then
        // reports and returns in the same way as the container handler.
        return (ntnxCluster, d) -> {
            try {
                // stopDiscovery catches its own exceptions and only logs a non-202 reply, so a
                // failed stop never prevents the delete; only an exception from getClusterName or
                // deleteCluster reaches the catch below.
                stopDiscovery(ntnxCluster.getClusterName());
                repository.deleteCluster(ntnxCluster);
            } catch(Exception e) {
                if(ntnxQueryContext != null) {
                    LOGGER.error("AHV cluster was not deleted: " + e.getLocalizedMessage());
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, e.getLocalizedMessage());
                }
                return false;
            }
            if(ntnxQueryContext != null) {
                LOGGER.debug("AHV cluster is deleted successfully. correlationID: " + correlationId);
                OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("SUCCESS", null,
                        100, correlationId, "DELETED");
            }
            return true;
        };
    }


    /**
     * Posts the stop payload to the admin discovery endpoint and reads the status code, logging an
     * error for anything other than 202 Accepted. Every Exception from building or sending the
     * call is caught and logged, so the caller gets no outcome back.
     */
    static void stopDiscovery(String clusterName) {
        try {
            String payload = getStopDiscoveryPayload(clusterName);
            // A new factory is created on each call; nothing is kept between calls.
            IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
            IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(
                    "/cyvira/admin/discovery/workloads/ahv/stop", HttpMethod.POST, payload);
            int result = intraApiCall.getResponseCode();
            if(result != HttpStatus.ACCEPTED.value()) {
                LOGGER.error("stopDiscovery() - Error stopping discovery. HTTPStatus: " + result);
            }
        } catch (Exception e) {
            LOGGER.error("stopDiscovery() - Error stoping discovery, exception:", e);
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped. In the other order, a"b would first
     * become a\"b and then a\\"b, where the quote is no longer escaped and ends the string early.
     * A null name is concatenated as the four letters null inside the quotes.
     */
    static String getStopDiscoveryPayload(String clusterName) {
        // escape the name so it stays a single JSON string value
        String serverName = clusterName == null ? null
                : clusterName.replace("\\", "\\\\").replace("\"", "\\\"");
        // For cluster name c1 the finished body is {"data": {"type":
        // "discoveryStopRequest","attributes": {"serverName": "c1"}}}, with no spaces after the
        // commas.
        String payload = "{\"data\": {";
        payload += "\"type\": \"discoveryStopRequest\",";
        payload += "\"attributes\": {";
        payload += "\"serverName\": \"" + serverName + "\"";
        payload += "}}}";
        return payload;
    }
}
