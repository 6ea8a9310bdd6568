/*
 * Pairs one permission name with the list of collection ids it applies to.
 */
package com.cyvira.webapp.gateway.dto;

import java.util.ArrayList;
import java.util.List;

public class ObjectCollectionPermissionDto {

    private String permission;

    private List<String> collections;

    /**
     * The default constructor gives an empty list, whereas the two-argument constructor keeps
     * whatever list it gets, null included.
     */
    public ObjectCollectionPermissionDto() {
        this.collections = new ArrayList<>();
    }

    public ObjectCollectionPermissionDto(String permission, List<String> collections) {
        this.permission = permission;
        this.collections = collections;
    }

    public String getPermission() {
        return permission;
    }

    public List<String> getCollections() {
        return this.collections;
    }
}
