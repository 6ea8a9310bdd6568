package com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * What is kept of a snapshot server after logging in to it: where it is, its API version and the
 * bearer token for later requests.
 */
@Getter
@Setter
public class SnapshotServerDetails {
    private String serverName;
    /**
     * Stays 0 until set, as only getters and setters are generated.
     */
    private int port;
    private String version;
    private String token;
}
