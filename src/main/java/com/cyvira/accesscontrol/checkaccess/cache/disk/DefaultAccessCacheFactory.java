/*
 * Creates and opens on-disk access caches. createAccessCache makes a fresh temporary directory
 * under the configured cache directory, narrows its permissions on Unix, and writes a manifest
 * there. It then wraps the directory in an AccessCache and fills it through the loader. If loading
 * fails, the directory is deleted and the exception is passed on. openAccessCache only wraps an
 * existing directory and loads nothing.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.checkaccess.CheckAccessSettings;
import com.cyvira.accesscontrol.checkaccess.cache.loader.ManagedObjectCacheLoader;
import com.cyvira.accesscontrol.kernel.dao.CacheMetadataDao;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultAccessCacheFactory implements AccessCacheFactory {

    private static final ILogger LOGGER =
            LoggerFactory.getLogger(DefaultAccessCacheFactory.class);

    @Autowired
    private CheckAccessSettings checkAccessSettings;

    @Autowired
    private ManagedObjectCacheLoader managedObjectCacheLoader;

    @Autowired
    private CacheMetadataDao cacheMetadataDao;

    @Override
    public AccessCache createAccessCache(Namespace cacheNamespace) throws IOException {
        LOGGER.info("Creating cache for "  + cacheNamespace);

        // Each call gets a new, uniquely named "ac-" directory, so caches created at the same time
        // never share a location.
        Path cacheLocation = Files.createTempDirectory(checkAccessSettings.cacheDirectory(), "ac-");

        // Others get no access at all; on non-Unix systems the directory keeps its default
        // permissions.
        if (PathUtil.isUnix()) {
            // Grant read and execute permissions to the owning group
            Files.setPosixFilePermissions(
                    cacheLocation, PosixFilePermissions.fromString("rwxr-x---"));
        }

        // The manifest is written before any data is loaded, so the directory already holds it
        // while loading runs.
        AccessCacheManifest manifest = new AccessCacheManifest(
                cacheNamespace, cacheLocation, Integer.valueOf(4));
        manifest.save(new FileOutputStream(cacheLocation.resolve(AccessCache.MANIFEST_NAME).toFile()));

        AccessCache cache = new AccessCache(manifest, cacheMetadataDao);

        // Load the cache.
        try {
            managedObjectCacheLoader.loadCache(cache);
            return cache;
        }
        catch (Exception ex) {
            // Delete the cache if we failed to load data into it to clean up the temporary directory.
            cache.delete();
            // The original exception is rethrown after cleanup, so callers still see why loading
            // failed.
            throw ex;
        }
    }

    @Override
    public AccessCache openAccessCache(Path dir) throws IOException {
        // Writes no manifest and runs no loader; it relies on what is already in dir.
        return new AccessCache(dir, cacheMetadataDao);
    }
}
