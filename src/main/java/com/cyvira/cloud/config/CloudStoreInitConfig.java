package com.cyvira.cloud.config;

import com.cyvira.cloud.converter.SecureStringBeanFactory;
import com.cyvira.common.ssi.SecureString;
import com.github.dozermapper.core.DozerBeanMapperBuilder;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.loader.api.BeanMappingBuilder;
import com.github.dozermapper.core.loader.api.TypeMappingOptions;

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

    /**
     * The Dozer mapper the object converters map with (cloud store documents to their DTOs and
     * back). A SecureString is copied through SecureStringBeanFactory, as it has no no-arg
     * constructor to map its fields into. It finds the classes it names with the web application's class loader; the
     * plan engine's and instant access's mapping files join their custom converters.
     */
    @Bean
    public Mapper dozerMapper() {
        return DozerBeanMapperBuilder.create()
                .withClassLoader(CloudStoreInitConfig.class.getClassLoader())
                .withMappingFiles("com/cyvira/sloengine/converter/dozer-mapping.xml",
                        "com/cyvira/recovery/instantaccess/converter/dozer-mapping.xml")
                .withMappingBuilder(new BeanMappingBuilder() {
                    @Override
                    protected void configure() {
                        // Both sides name the factory: a same-class mapping is looked up either way.
                        mapping(type(SecureString.class).beanFactory(SecureStringBeanFactory.class.getName()),
                                type(SecureString.class).beanFactory(SecureStringBeanFactory.class.getName()),
                                TypeMappingOptions.wildcard(false));
                    }
                })
                .build();
    }
}
