// Stand-in for the media and device database server's MdsServer interface: picks the media server of a
// storage unit kept in EmmDatabase (the first one it lists).
package Veritas.EMM;

final class MdsServerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements MdsServer {
    public int getMediaserverForSTU(String signature, String masterServer, String clientName, long capabilityFlags,
            int stuIdentifierType, String stuIdentifier, org.omg.CORBA.StringHolder mediaServer) {
        synchronized (EmmDatabase.class) {
            StorageUnit_Record_3 stu = EmmDatabase.STORAGE_UNITS.get(stuIdentifier.trim().toLowerCase());
            if (stu == null) {
                return EmmDatabase.STU_NOT_FOUND;
            }
            if (stu.MediaServerSeq.length > 0) {
                mediaServer.value = stu.MediaServerSeq[0];
            } else if (!EmmDatabase.text(stu.MediaServer).isEmpty()) {
                mediaServer.value = EmmDatabase.text(stu.MediaServer);
            } else {
                return EmmDatabase.HOST_NOT_FOUND;
            }
            return EmmDatabase.OK;
        }
    }
}
