/*
 * A Spring component whose two methods each return a new, default-constructed EMM object on every
 * call, so callers can get them from an injected bean.
 */
package com.cyvira.storage.storageserver.util;

import com.cyvira.config.servers.dao.EmmMachine;
import com.cyvira.emminterface.dao.EmmSecureString;

import org.springframework.stereotype.Component;

@Component
/**
 * This class facilitates creation of EMM objects
 *
 */
public class StorageServerEmmHelperFactory {

    public EmmSecureString getEmmSecureString() {
        return new EmmSecureString();
    }

    public EmmMachine getEmmMachine() {
        return new EmmMachine();
    }
}
