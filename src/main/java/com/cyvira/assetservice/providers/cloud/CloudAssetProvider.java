/*
 * Plugs the cloud workload into the asset service. initialize copies the namespace parts into
 * Constants. getSupportedWorkloadTypes builds the Spring context from ProviderConfig on its first
 * call. createAssetManagerFactory then takes the CloudAssetManagerFactory bean from that context,
 * so it needs getSupportedWorkloadTypes to have run first.
 */
package com.cyvira.assetservice.providers.cloud;

import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.api.AssetProviderContext;
import com.cyvira.assetservice.providers.cloud.config.ProviderConfig;
import com.cyvira.assetservice.providers.cloud.service.CloudAssetManagerFactory;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Cloud Asset Provider interface implementation.
 */
public class CloudAssetProvider implements AssetProvider {
	private AnnotationConfigApplicationContext ctx;
	
	@Override
	public void initialize(AssetProviderContext providerContext) {
		Constants.setAssetsNamespace(providerContext.getAssetsNamespaceParts());
	}
	
	@Override
	public List<String> getSupportedWorkloadTypes() {
		if (ctx == null)
			ctx = ProviderConfig.initialize();
		
		// WorkloadType.CLOUD gives its lowercased enum name, so the list holds the single entry
		// "cloud".
		return Collections.singletonList(WorkloadType.CLOUD.name().toLowerCase());
	}
	
	@Override
	public Map<String, Object> getWorkloadDetails(String workloadType) {
		// The workloadType argument is not read, so every call returns one displayName entry for
		// CLOUD.
		return Collections.singletonMap("displayName", WorkloadType.CLOUD.getDisplayName());
	}
	
	@Override
	public AssetManagerFactory createAssetManagerFactory(String workloadType) {
		return (AssetManagerFactory)ctx.getBean(CloudAssetManagerFactory.class);
	}
}
