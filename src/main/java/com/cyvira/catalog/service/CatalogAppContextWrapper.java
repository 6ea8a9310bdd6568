package com.cyvira.catalog.service;

import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.WorkloadMetadataService;

import org.springframework.context.ApplicationContext;

/**
 * A wrapper class over the application context
 */
public class CatalogAppContextWrapper {

    /**
     * The application context
     */
    private ApplicationContext context;

    /**
     * The bean names by which different types of services can be retrieved from the application context
     */
    private static final String WORKLOAD_METADATA_SERVICE_BEAN_NAME = "workloadMetadataService";
    /**
     * These names must match the bean names in the application context. A mismatch only shows up
     * at lookup time, not at startup.
     */
    private static final String IMAGES_SERVICE_BEAN_NAME = "imagesService";

    /**
     * Constructs a wrapper over the provided application context
     * 
     * @param context The application context to wrap
     */
    public CatalogAppContextWrapper(ApplicationContext context) {
        // Keeps the reference it is given. A null context fails on the first getter call, not
        // here.
        this.context = context;
    }

    /**
     * @return Gets the WorkloadMetadataService instance from the application context
     */
    public WorkloadMetadataService getWorkloadMetadataService() {
        // The bean is looked up by name on every call, so scoping is left to the container. An
        // unknown name makes Spring throw NoSuchBeanDefinitionException, and a bean of another
        // type fails the cast with ClassCastException.
        return (WorkloadMetadataService) context.getAutowireCapableBeanFactory().getBean(WORKLOAD_METADATA_SERVICE_BEAN_NAME);
    }

    /**
     * @return Gets the ImagesService instance from the application context
     */
    public ImagesService getImagesService() {
        // Same lookup as above: by name on each call, then cast to ImagesService.
        return (ImagesService) context.getAutowireCapableBeanFactory().getBean(IMAGES_SERVICE_BEAN_NAME);
    }

}
