// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.HostSessionFactory (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public interface HostSessionFactory extends HostSessionFactoryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
