// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.LicMgmt.LicFeatureInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.LicMgmt;

public abstract class LicFeatureInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/LicMgmt/LicFeatureInfo:1.0";
    }
}
