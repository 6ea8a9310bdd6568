/*
 * Datastore types whose toString returns the stored literal, which equals each constant's own
 * name, lowercase vsan included.
 */
package com.cyvira.vmware.converter;

public enum VMXDatastoreType {
    NFS("NFS"),
    NFS41("NFS41"),
    VMFS("VMFS"),
    vsan("vsan"),
    VVOL("VVOL");
    private String literal;
    VMXDatastoreType(String literal) {
        this.literal = literal;
    }
    public String toString() { return literal; }
}
