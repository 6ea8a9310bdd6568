package com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * The body a snapshot server answers a login with; only the access token is read.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class SnapshotServerLoginResponse {
    /**
     * Bound from the JSON key accessToken; null when the answer lacks it.
     */
    private String accessToken;
}
