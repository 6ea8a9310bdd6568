// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.HostSession (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public interface HostSession extends HostSessionOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
