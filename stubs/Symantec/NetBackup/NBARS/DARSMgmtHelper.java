// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.DARSMgmtHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public final class DARSMgmtHelper {
    private DARSMgmtHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/NBARS/DARSMgmt:1.0";
    }

    /**
     * Hands back the in-memory stand-in of the application recovery server; the given reference is
     * not contacted. Its ORB, when it has one, supplies the value factories the caller registered.
     */
    public static DARSMgmt narrow(org.omg.CORBA.Object obj) {
        if (obj instanceof DARSMgmt) {
            return (DARSMgmt) obj;
        }
        return new DARSMgmtInMemory(DARSMgmtInMemory.orbOf(obj));
    }
}
