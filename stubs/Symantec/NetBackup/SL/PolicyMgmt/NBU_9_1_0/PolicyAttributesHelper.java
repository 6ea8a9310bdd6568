// Stand-in for the service layer's CORBA value type helper for PolicyAttributes: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0;

public final class PolicyAttributesHelper {
    private PolicyAttributesHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/NBU_9_1_0/PolicyAttributes:1.0";
    }
}
