package com.cyvira.catalog.service;

import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.WorkloadMetadataService;

/**
 * The facade exposing the methods to retrieve catalog services that give access to catalogs
 *
 */
public class CatalogFacade implements Catalog {

    /**
     * The singleton instance of the CatalogFacade
     */
    private static volatile CatalogFacade instance = null;

    /**
     * The wrapper over the application context
     */
    private CatalogAppContextWrapper catalogAppContextWrapper;

    /**
     * The object used for the synchronization lock
     */
    private Object clientLock = new Object();

    /**
     * Gets the instance of the facade. Can be called after the initialization mehtod(Init method should be called only 
     * once, preferrably at the startup of the JVM).
     */
    public static Catalog getInstance() {
        // Fails fast instead of returning null, so callers learn that init has not yet run.
        if (instance == null) {
            throw new IllegalStateException("CatalogFacade must be initialized.");
        }

        return instance;
    }

    /**
     * Initializes the facade with the catalog application context
     * 
     * @param contextWrapper The wrapper over the catalog application context
     * 
     * @return The singleton instance of the facade
     */
    public static Catalog init(CatalogAppContextWrapper contextWrapper) {
        // If the instance already exists, this returns it without throwing. The exception below is
        // reached only when another thread sets the instance between this check and taking the
        // lock.
        if (instance == null) {
            synchronized (CatalogFacade.class) {
                if (instance != null) {
                    throw new IllegalStateException("CatalogFacade already initialized. Call getInstance().");
                }
                // The write is to a volatile field, so other threads' unsynchronized reads in
                // getInstance see the fully constructed facade.
                instance = new CatalogFacade(contextWrapper);
            }
        }

        return instance;
    }

    /**
     * This method holds both the facade monitor and clientLock. The getter for images holds only
     * clientLock, so the two calls still serialize against each other through clientLock.
     */
    @Override
    public synchronized WorkloadMetadataService getWorkloadMetadataService() {
        synchronized (clientLock) {
            return catalogAppContextWrapper.getWorkloadMetadataService();
        }
    }

    /**
     * Holds clientLock only, like the getter above, so bean lookups through this facade run one at
     * a time.
     */
    @Override
    public ImagesService getImagesService() {
        synchronized (clientLock) {
            return catalogAppContextWrapper.getImagesService();
        }
    }

    /**
     * Constructs a CatalogFacede with catalog application context
     * 
     * @param contextWrapper The wrapper over the catalog application context
     */
    private CatalogFacade(CatalogAppContextWrapper contextWrapper) {
        // The wrapper is stored as given and never replaced. Every service the facade returns
        // comes from this one context.
        catalogAppContextWrapper = contextWrapper;
    }
}
