/*
 * Entry point of the SQL Server provider. initialize records the asset namespace,
 * getSupportedWorkloadTypes creates the provider's own Spring context on its first call, and
 * createAssetManagerFactory takes the factory bean from that context. Because ctx is set only in
 * getSupportedWorkloadTypes, that method must run before createAssetManagerFactory.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.api.AssetProviderContext;
import com.cyvira.assetservice.providers.mssql.config.ProviderConfig;
import com.cyvira.assetservice.providers.mssql.model.WorkloadTypeEnum;
import com.cyvira.assetservice.providers.mssql.util.Constants;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Asset provider for the SQL Server workload.
 */
public class SqlAssetProvider implements AssetProvider {

    /**
     * Provider-private Spring context, which stays null until the first getSupportedWorkloadTypes
     * call.
     */
    private AnnotationConfigApplicationContext ctx;

    @Override
    public void initialize(AssetProviderContext providerContext) {
        Constants.setAssetsNamespace(providerContext.getAssetsNamespaceParts());
    }

    @Override
    public List<String> getSupportedWorkloadTypes() {
        // Load the provider's application context on first use.
        if (ctx == null) {
            ctx = ProviderConfig.initialize();
        }
        return Collections.singletonList(WorkloadTypeEnum.SQL_SERVER.getName());
    }

    @Override
    public AssetManagerFactory createAssetManagerFactory(String workloadType) {
        // Returns the context's SqlAssetManagerFactory bean whatever workloadType is passed, since
        // SQL Server is the only type listed.
        return ctx.getBean(SqlAssetManagerFactory.class);
    }

    @Override
    public Map<String, Object> getWorkloadDetails(String workloadType) {
        return Collections.singletonMap("displayName", WorkloadTypeEnum.SQL_SERVER.getDisplayName());
    }
}
