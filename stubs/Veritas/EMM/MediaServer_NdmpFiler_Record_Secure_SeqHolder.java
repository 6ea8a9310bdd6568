// Stand-in for the backup server's CORBA interface type Veritas.EMM.MediaServer_NdmpFiler_Record_Secure_SeqHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

/**
 * Generated holders are Streamable and take an initial value; this is not.
 */
public final class MediaServer_NdmpFiler_Record_Secure_SeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public MediaServer_NdmpFiler_Record_Secure[] value;
}
