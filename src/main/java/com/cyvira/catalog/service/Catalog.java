package com.cyvira.catalog.service;

import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.WorkloadMetadataService;

/**
 * The main interface to the catalog that provides acess to clients interested with workload
 * metadata such as MSSQL instance and database
 */
public interface Catalog {

    /**
     * Gets the service for managing workload metadata
     */
    public WorkloadMetadataService getWorkloadMetadataService();

    /**
     * Gives access to the image catalog service. Callers get it from the singleton returned by
     * CatalogFacade rather than building it themselves.
     */
    public ImagesService getImagesService();

}
