/*
 * Holds one shared string constant and has no other members.
 */
package com.cyvira.storage.storageserver.dto;

public class TargetStorageServerSourceType {

    public static final String TARGETSTORAGESERVER_SOURCETYPE = "candidateReplicationTargetResponse";

}
