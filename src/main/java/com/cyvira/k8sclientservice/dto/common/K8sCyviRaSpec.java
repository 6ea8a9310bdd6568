package com.cyvira.k8sclientservice.dto.common;

/**
 * Marker interface for the specification objects that make up a Kubernetes CyviRa request.
 */
public interface K8sCyviRaSpec {}
