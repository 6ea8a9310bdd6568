// Stand-in for the backup server's CORBA interface type Veritas.EMM.MediaPool_Record_2_SeqHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

/**
 * Generated holders are Streamable and take an initial value; this is not.
 */
public final class MediaPool_Record_2_SeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public MediaPool_Record_2[] value;
}
