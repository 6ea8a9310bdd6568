// Stand-in for the backup server's CORBA interface type Veritas.EMM.MachineConfig_1 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface MachineConfig_1 extends MachineConfig_1Operations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
