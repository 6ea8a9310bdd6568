/*
 * Holds the JSON:API type name declared on ReplicationTargetDto.
 */
package com.cyvira.storage.storageserver.dto;

public class ReplicationTargetSourceType {

	public static final String REPLICATIONTARGET_TYPE = "replicationTargetRequest";
}
