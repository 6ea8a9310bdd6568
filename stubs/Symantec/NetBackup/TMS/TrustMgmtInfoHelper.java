// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.TMS.TrustMgmtInfoHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.TMS;

public final class TrustMgmtInfoHelper {
    private TrustMgmtInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/TMS/TrustMgmtInfo:1.0";
    }
}
