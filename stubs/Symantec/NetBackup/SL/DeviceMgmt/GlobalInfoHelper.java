// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.GlobalInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public abstract class GlobalInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/DeviceMgmt/GlobalInfo:1.0";
    }
}
