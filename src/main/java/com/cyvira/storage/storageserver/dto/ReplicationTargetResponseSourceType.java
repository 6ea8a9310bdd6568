/*
 * Holds the JSON:API type name declared on ReplicationTargetResponseDto.
 */
package com.cyvira.storage.storageserver.dto;

public class ReplicationTargetResponseSourceType {

	public static final String REPLICATIONTARGETRESPONSE_TYPE = "replicationTargetResponse";

}
