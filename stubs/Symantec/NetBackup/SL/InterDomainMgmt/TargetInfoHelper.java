// Stand-in for the service layer's CORBA value type helper for TargetInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public final class TargetInfoHelper {
    private TargetInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/InterDomainMgmt/TargetInfo:1.0";
    }
}
