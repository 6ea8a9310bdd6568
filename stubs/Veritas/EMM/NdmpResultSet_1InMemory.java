// Stand-in for a result set of the media and device database server's Ndmp interface: hands out the
// matched filers in batches, each password re-encrypted for the public key of the caller.
package Veritas.EMM;

import java.util.List;

final class NdmpResultSet_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements NdmpResultSet_1 {
    private final List<EmmDatabase.NdmpEntry> entries;
    private int next;

    NdmpResultSet_1InMemory(List<EmmDatabase.NdmpEntry> entries) {
        this.entries = entries;
    }

    public synchronized int NdmpInfoFetchSecure(String signature, int batchSize, int flags, String publicKey, Machine_RecordHolder machine,
            MediaServer_NdmpFiler_Record_Secure_SeqHolder records) {
        if (next >= entries.size()) {
            records.value = new MediaServer_NdmpFiler_Record_Secure[0];
            return EmmDatabase.END_OF_RESULTS;
        }
        int end = Math.min(entries.size(), next + Math.max(batchSize, 1));
        MediaServer_NdmpFiler_Record_Secure[] batch = new MediaServer_NdmpFiler_Record_Secure[end - next];
        for (int i = next; i < end; i++) {
            EmmDatabase.NdmpEntry entry = entries.get(i);
            Output_SecurityCredentials_Record_1 password = EmmDatabase.output(entry.userName, entry.password, publicKey);
            if (password == null) {
                return EmmDatabase.INVALID_ARGUMENTS;
            }
            batch[i - next] = new MediaServer_NdmpFiler_Record_Secure(entry.filerName.toCharArray(), entry.mediaServer.toCharArray(),
                    entry.userName.toCharArray(), entry.credentialType, entry.lastModified, password);
        }
        next = end;
        records.value = batch;
        machine.value = new Machine_Record();
        return EmmDatabase.OK;
    }
}
