// Stand-in for the backup server's CORBA interface type Veritas.EMM.MachineConfig_Record_SeqHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class MachineConfig_Record_SeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public MachineConfig_Record[] value;
}
