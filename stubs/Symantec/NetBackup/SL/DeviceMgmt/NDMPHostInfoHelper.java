// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.NDMPHostInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public abstract class NDMPHostInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/DeviceMgmt/NDMPHostInfo:1.0";
    }
}
