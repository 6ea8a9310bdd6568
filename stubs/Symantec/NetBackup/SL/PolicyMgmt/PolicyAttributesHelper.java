// Stand-in for the service layer's CORBA value type helper for PolicyAttributes: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public final class PolicyAttributesHelper {
    private PolicyAttributesHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/PolicyAttributes:1.0";
    }
}
