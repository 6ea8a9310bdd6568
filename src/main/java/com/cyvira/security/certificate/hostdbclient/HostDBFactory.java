/*
 * Spring component whose create call returns a new HostDBRequester as the HostDB each time.
 */
package com.cyvira.security.certificate.hostdbclient;

import org.springframework.stereotype.Component;

@Component
public class HostDBFactory {
    public HostDB create() {
        return new HostDBRequester();
    }
}
