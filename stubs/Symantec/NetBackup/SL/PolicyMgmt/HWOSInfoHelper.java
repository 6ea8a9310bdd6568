// Stand-in for the service layer's CORBA value type helper for HWOSInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public final class HWOSInfoHelper {
    private HWOSInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/HWOSInfo:1.0";
    }
}
