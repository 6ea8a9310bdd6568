// Stand-in for the backup server's CORBA interface type Veritas.EMM.AppCredentialsResultSet_2Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface AppCredentialsResultSet_2Operations {
    int secureFetch(String signature, int batchSize, int flags, String publicKey, Machine_RecordHolder machine, AppCredentials_CommRecord_2_SeqHolder records, String apiPermission);
}
