/*
 * Builds AccessCache instances, either new for a Namespace or opened from an existing namespace
 * folder.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.io.IOException;
import java.nio.file.Path;

public interface AccessCacheFactory {
    AccessCache createAccessCache(Namespace namespace) throws IOException;

    AccessCache openAccessCache(Path namespaceFolder) throws IOException;
}
