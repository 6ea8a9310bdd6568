// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.Common.Utilities.NVPHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.Common.Utilities;

public final class NVPHelper {
    private NVPHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/Common/Utilities/NVP:1.0";
    }
}
