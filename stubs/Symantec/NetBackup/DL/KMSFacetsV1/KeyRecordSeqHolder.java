// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMSFacetsV1.KeyRecordSeqHolder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMSFacetsV1;

/**
 * Not Streamable, unlike an IDL-generated holder.
 */
public final class KeyRecordSeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public KeyRecord[] value;

    public KeyRecordSeqHolder() {
    }

    public KeyRecordSeqHolder(KeyRecord[] initial) {
        value = initial;
    }
}
