// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.NBU_7_1.RobotInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt.NBU_7_1;

public abstract class RobotInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/DeviceMgmt/NBU_7_1/RobotInfo:1.0";
    }
}
