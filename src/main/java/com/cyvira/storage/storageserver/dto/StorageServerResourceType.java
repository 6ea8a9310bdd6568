package com.cyvira.storage.storageserver.dto;

/**
 * StorageServerResourceType
 *    Class stores the resource type of the storage server
 */
public class StorageServerResourceType {
    public static final String STORAGESERVER_TYPE = "storageServer";
    
    private StorageServerResourceType() {

    }
}
