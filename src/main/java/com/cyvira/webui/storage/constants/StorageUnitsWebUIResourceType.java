/*
 * Holds the resource type string "storage" for storage web UI resources.
 */
package com.cyvira.webui.storage.constants;

public class StorageUnitsWebUIResourceType {

  private StorageUnitsWebUIResourceType() {}

  public static final String STORAGE_RESOURCE_TYPE = "storage";
}
