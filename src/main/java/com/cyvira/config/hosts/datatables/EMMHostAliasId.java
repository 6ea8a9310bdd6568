/*
 * Composite key of one host mapping row, made of the host key and the mapped host name; two keys
 * are equal only when both parts match.
 */
package com.cyvira.config.hosts.datatables;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of one host mapping row: the host key together with the mapped host name.
 */
public class EMMHostAliasId implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long hostKey;
    private String mappedHostName;

    public EMMHostAliasId() {
    }

    public EMMHostAliasId(Long hostKey, String mappedHostName) {
        this.hostKey = hostKey;
        this.mappedHostName = mappedHostName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EMMHostAliasId)) {
            return false;
        }
        EMMHostAliasId id = (EMMHostAliasId) o;
        return Objects.equals(hostKey, id.hostKey) && Objects.equals(mappedHostName, id.mappedHostName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always hash alike;
        // changing one method without the other breaks lookups in HashMap or HashSet.
        return Objects.hash(hostKey, mappedHostName);
    }
}
