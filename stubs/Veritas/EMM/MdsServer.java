// Stand-in for the backup server's CORBA interface type Veritas.EMM.MdsServer (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface MdsServer extends MdsServerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
