// Stand-in for the backup server's CORBA interface type Veritas.EMM.AppCredentials_CommRecord_2_SeqHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class AppCredentials_CommRecord_2_SeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public AppCredentials_CommRecord_2[] value;
}
