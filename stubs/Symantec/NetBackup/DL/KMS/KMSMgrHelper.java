// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMS.KMSMgrHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMS;

public final class KMSMgrHelper {
    private KMSMgrHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/KMS/KMSMgr:1.0";
    }

    /** Hands back the in-memory stand-in of the key management server; the given reference is not contacted. */
    public static KMSMgr narrow(org.omg.CORBA.Object obj) {
        // Null gives SHARED; a generated narrow gives null.
        if (obj instanceof KMSMgr) {
            return (KMSMgr) obj;
        }
        return KMSMgrInMemory.SHARED;
    }
}
