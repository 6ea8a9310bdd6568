// Stand-in for the backup server's CORBA interface type Veritas.EMM.AppCredentialsResultSet_2 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface AppCredentialsResultSet_2 extends AppCredentialsResultSet_2Operations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
