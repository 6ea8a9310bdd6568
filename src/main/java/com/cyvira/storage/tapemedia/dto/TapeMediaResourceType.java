/*
 * Holds the JSON:API type names for the volume pool and media server group resources.
 */
package com.cyvira.storage.tapemedia.dto;

public class TapeMediaResourceType {

    public static final String VOLUME_POOL_TYPE = "volumePoolDetails";

    public static final String MEDIA_SERVER_GROUP_TYPE = "mediaServerGroupDetails";
}
