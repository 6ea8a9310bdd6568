// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecordSeqHolder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMSFacetsV1;

/**
 * Not Streamable, unlike an IDL-generated holder.
 */
public final class KeyGroupRecordSeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public KeyGroupRecord[] value;

    public KeyGroupRecordSeqHolder() {
    }

    public KeyGroupRecordSeqHolder(KeyGroupRecord[] initial) {
        value = initial;
    }
}
