// Stand-in for the media and device database server's ServerGroup interface: lists the server groups
// kept in EmmDatabase.
package Veritas.EMM;

import java.util.ArrayList;
import java.util.List;

final class ServerGroup_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements ServerGroup_1 {
    public int QueryServerGroupsInMaster(String signature, String masterServer, int queryType, ServerGroupExt_Record filter,
            ServerGroup_Record_SeqHolder records) {
        synchronized (EmmDatabase.class) {
            List<ServerGroup_Record> found = new ArrayList<>();
            for (ServerGroup_Record group : EmmDatabase.SERVER_GROUPS) {
                found.add(group);
            }
            // The stored records themselves go out, so a caller's change alters the database here;
            // a remote CORBA reply would carry copies.
            records.value = found.toArray(new ServerGroup_Record[0]);
            return EmmDatabase.OK;
        }
    }
}
