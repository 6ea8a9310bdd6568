package com.cyvira.assetservice.api;

import com.cyvira.assetservice.api.exception.AssetServiceException;

import java.util.List;
import java.util.Map;

/**
 * <p>An asset provider is responsible for handling assets of specific type(s)
 * both from data fabric and other integration points (e.g. VMware & cloud computing
 * services such as Amazon, Google & Microsoft).</p>
 */
public interface AssetProvider {

    /**
     * Empty by default, so a provider that needs no namespace context can ignore this; any
     * override runs with whatever the context holds, including null lists.
     */
    default void initialize(AssetProviderContext providerContext) {

    }

    /**
     * Gets the list of workload types supported by this provider.
     *
     * @return List of supported workload types.
     */
    List<String> getSupportedWorkloadTypes();

    /**
     * Gets the product level information for each workload type supported by
     * this provider.
     *
     * @param workloadType The workload type for which to retrieve details.
     * @return Key-Value map containing workload details.
     * @throws AssetServiceException Thrown if retrieving workload details fails.
     */
    Map<String, Object> getWorkloadDetails(String workloadType) throws AssetServiceException;

    /**
     * <p>Creates and returns a new {@link AssetManagerFactory} instance.</p>
     *
     * <p>This method does not throw any exceptions when parameters are invalid
     * (e.g. <code>namespace</code> points to a non-existent data store). This
     * method will return an instance of {@link AssetManagerFactory}
     * capable of managing assets within the given namespace. For instance, if
     * the namespace points to a non-existent data store, this method must
     * return an instance of asset repository provider; however, it may be in a
     * degraded state.</p>
     *
     * @param namespace The asset manager operates on a view or partition of a
     *                  workload type. e.g. This parameter may correspond to
     *                  a vCenter identifier for VMware.
     * @return A concrete instance of {@link AssetManagerFactory} to access assets
     * of a specific workload within a managed partition or view.
     * @throws AssetServiceException Thrown if the provider fails to create the asset manager factory.
     */
    AssetManagerFactory createAssetManagerFactory(String namespace) throws AssetServiceException;
}
