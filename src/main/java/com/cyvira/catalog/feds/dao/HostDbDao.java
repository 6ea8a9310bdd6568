/*
 * Declares the lookup of a host's name from its UUID, given an auth token.
 */
package com.cyvira.catalog.feds.dao;

public interface HostDbDao {
    String getHostnameFromUuid(String uuid, String authToken);
}
