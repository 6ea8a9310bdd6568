/*
 * Holds the JSON:API type name that MediaServerDto's @Type annotation uses.
 */
package com.cyvira.config.mediaserver.dto;

public class MediaServerResource {

    public static final String MEDIA_SERVER_TYPE = "mediaServer";
}
