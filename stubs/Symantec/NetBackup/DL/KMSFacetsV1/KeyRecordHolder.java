// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMSFacetsV1.KeyRecordHolder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMSFacetsV1;

/**
 * Not Streamable, unlike an IDL-generated holder.
 */
public final class KeyRecordHolder implements org.omg.CORBA.portable.IDLEntity {
    public KeyRecord value;

    public KeyRecordHolder() {
    }

    public KeyRecordHolder(KeyRecord initial) {
        value = initial;
    }
}
