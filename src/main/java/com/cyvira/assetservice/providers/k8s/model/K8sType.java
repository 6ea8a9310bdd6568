/*
 * Exposes the group, version and kind of a Kubernetes model object.
 */
package com.cyvira.assetservice.providers.k8s.model;

public interface K8sType {
    K8sGroupVersionKind getGroupVersionKind();
}
