package com.cyvira.cloud.config;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CloudStoreInitConfig {
    
    /**
     * Both beans return process-wide singletons, so Spring shares the same container and options
     * as direct getInstance callers.
     */
    @Bean(name = "cloudStoreContainer")
    public CloudStoreContainer initializeCloudStoreContainer(@Qualifier("cloudStoreStartupOptions") CloudStoreStartupOptions cloudStoreStartupOptions) {
        // Initialization runs here, during bean creation, and a failure does not stop context
        // startup.
        return CloudStoreContainer.getInstance(cloudStoreStartupOptions);
    }
    
    @Bean(name = "cloudStoreStartupOptions")
    public CloudStoreStartupOptions initializeCloudStoreStartupOptions() {
        return CloudStoreStartupOptions.getInstance();
    }
}
