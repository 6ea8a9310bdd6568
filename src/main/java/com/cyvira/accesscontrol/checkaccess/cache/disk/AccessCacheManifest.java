/*
 * Holds a cache folder's namespace and format version, and reads or writes them as JSON through
 * Jackson.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

public class AccessCacheManifest {
    final Namespace namespace;
    Path folder;
    Integer formatVersion;

    public AccessCacheManifest() {
        this(null, null, null);
    }

    public AccessCacheManifest(Namespace namespace, Path folder, Integer formatVersion) {
        this.namespace = namespace;
        this.folder = folder;
        this.formatVersion = formatVersion;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    @JsonIgnore
    public Path getFolder() {
        return folder;
    }

    public void setFolder(Path folder) {
        this.folder = folder;
    }

    public Integer getFormatVersion() {
        return formatVersion;
    }

    /**
     * Parses the JSON with unknown and ignored properties tolerated, then attaches the given
     * folder, since the stream never carries one.
     */
    public static AccessCacheManifest load(InputStream input, Path folder) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        AccessCacheManifest result = objectMapper.readValue(input, AccessCacheManifest.class);
        result.setFolder(folder);
        return result;
    }

    /**
     * Writes the namespace and formatVersion through their getters; the folder is left out.
     */
    public void save(OutputStream output) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.writeValue(output, this);
    }
}
