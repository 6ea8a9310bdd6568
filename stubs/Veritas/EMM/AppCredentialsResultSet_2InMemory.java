// Stand-in for a result set of the media and device database server's AppCredentials interface: hands
// out the matched records in batches, the password encrypted (hex) for the public key of the caller; a
// caller that gives no public key gets the records with the password attribute empty.
package Veritas.EMM;

import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

final class AppCredentialsResultSet_2InMemory extends Symantec.NetBackup.SL.InMemoryObject implements AppCredentialsResultSet_2 {
    private static final int RSA_ENCRYPTED_PASSWORD = 17;
    private final List<Map<Integer, Any>> records;
    private final List<byte[]> passwords;
    private int next;

    AppCredentialsResultSet_2InMemory(List<Map<Integer, Any>> records, List<byte[]> passwords) {
        this.records = records;
        this.passwords = passwords;
    }

    public synchronized int secureFetch(String signature, int batchSize, int flags, String publicKey, Machine_RecordHolder machine,
            AppCredentials_CommRecord_2_SeqHolder records, String apiPermission) {
        if (next >= this.records.size()) {
            records.value = new AppCredentials_CommRecord_2[0];
            return EmmDatabase.END_OF_RESULTS;
        }
        int end = Math.min(this.records.size(), next + Math.max(batchSize, 1));
        AppCredentials_CommRecord_2[] batch = new AppCredentials_CommRecord_2[end - next];
        for (int i = next; i < end; i++) {
            Map<Integer, Any> attributes = this.records.get(i);
            byte[] password = passwords.get(i);
            INDX_VALUE_PAIR[] pairs = new INDX_VALUE_PAIR[attributes.size() + (password == null ? 0 : 1)];
            int p = 0;
            for (Map.Entry<Integer, Any> e : attributes.entrySet()) {
                pairs[p++] = new INDX_VALUE_PAIR(e.getKey(), e.getValue());
            }
            if (password != null) {
                String text = "";
                if (publicKey != null && !publicKey.trim().isEmpty()) {
                    byte[] encrypted = EmmDatabase.wrapFor(publicKey, password);
                    if (encrypted == null) {
                        return EmmDatabase.INVALID_ARGUMENTS;
                    }
                    text = EmmDatabase.hex(encrypted);
                }
                Any value = ORB.init().create_any();
                value.insert_string(text);
                pairs[p] = new INDX_VALUE_PAIR(RSA_ENCRYPTED_PASSWORD, value);
            }
            batch[i - next] = new AppCredentials_CommRecord_2(pairs);
        }
        next = end;
        records.value = batch;
        machine.value = new Machine_Record();
        return EmmDatabase.OK;
    }
}
