// Stand-in for the service layer's CORBA value type helper for PolicyAttribString: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public final class PolicyAttribStringHelper {
    private PolicyAttribStringHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/PolicyAttribString:1.0";
    }
}
