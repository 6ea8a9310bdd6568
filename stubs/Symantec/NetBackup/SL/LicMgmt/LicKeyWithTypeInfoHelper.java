// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.LicMgmt;

public abstract class LicKeyWithTypeInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/LicMgmt/LicKeyWithTypeInfo:1.0";
    }
}
