// Stand-in for the backup server's CORBA interface type Veritas.EMM.AppCredentials_2 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface AppCredentials_2 extends AppCredentials_2Operations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
