// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.TL.Framework.octetSeqHolder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.TL.Framework;

/**
 * Generated holders implement Streamable, but this one is only an IDLEntity.
 */
public final class octetSeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public byte[] value;

    public octetSeqHolder() {
    }

    public octetSeqHolder(byte[] initial) {
        value = initial;
    }
}
