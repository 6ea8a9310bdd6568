package com.cyvira.k8sclientserviceclient.dto;

import com.github.jasminb.jsonapi.ResourceIdHandler;

/**
 * The id of a status response: the name of the custom resource whose status it carries. It is
 * also the JSON:API id handler for that id, so a status response round-trips its id as the plain
 * resource name.
 */
public class ResourceStatusId implements ResourceIdHandler {

  private String resourceName;

  public ResourceStatusId() {
  }

  public ResourceStatusId(String resourceName) {
    this.resourceName = resourceName;
  }

  public String getResourceName() {
    return resourceName;
  }

  public void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }

  @Override
  public String asString(Object idValue) {
    // Null passes through in both directions. Any other idValue must be a ResourceStatusId, or the
    // cast throws ClassCastException.
    return idValue == null ? null : ((ResourceStatusId) idValue).getResourceName();
  }

  @Override
  public Object fromString(String stringValue) {
    return stringValue == null ? null : new ResourceStatusId(stringValue);
  }

  @Override
  public String toString() {
    // The bare resource name, or null when unset.
    return resourceName;
  }
}
