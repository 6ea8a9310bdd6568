// Stand-in for the backup server's CORBA interface type Veritas.EMM.NdmpResultSet_1Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface NdmpResultSet_1Operations {
    int NdmpInfoFetchSecure(String signature, int batchSize, int flags, String publicKey, Machine_RecordHolder machine, MediaServer_NdmpFiler_Record_Secure_SeqHolder records);
}
