// Stand-in for the backup server's CORBA interface type Veritas.EMM.Machine_RecordHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

/**
 * Generated holders are Streamable and take an initial value; this is not.
 */
public final class Machine_RecordHolder implements org.omg.CORBA.portable.IDLEntity {
    public Machine_Record value;
}
