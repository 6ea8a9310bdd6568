// Stand-in for the backup server's CORBA interface type Veritas.EMM.Server (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface Server extends ServerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
