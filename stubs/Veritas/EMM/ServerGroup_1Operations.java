// Stand-in for the backup server's CORBA interface type Veritas.EMM.ServerGroup_1Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface ServerGroup_1Operations {
    int QueryServerGroupsInMaster(String signature, String masterServer, int queryType, ServerGroupExt_Record filter, ServerGroup_Record_SeqHolder records);
}
