// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.NBU_7_0_1.DriveInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt.NBU_7_0_1;

public abstract class DriveInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/DeviceMgmt/NBU_7_0_1/DriveInfo:1.0";
    }
}
