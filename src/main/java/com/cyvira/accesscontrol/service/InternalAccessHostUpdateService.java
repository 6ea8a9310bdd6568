/*
 * Contract for updating an access host, by host id, as a web service.
 */
package com.cyvira.accesscontrol.service;

public interface InternalAccessHostUpdateService {
    void updateAccessHostAsWebService(String hostId);
}
