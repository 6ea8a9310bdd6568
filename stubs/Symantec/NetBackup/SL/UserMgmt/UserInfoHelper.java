// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.UserMgmt.UserInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.UserMgmt;

public abstract class UserInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/UserMgmt/UserInfo:1.0";
    }
}
