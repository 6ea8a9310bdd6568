// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0.FileDetailHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0;

public abstract class FileDetailHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/RecoveryMgmt/NBU_7_7_0/FileDetail:1.0";
    }
}
