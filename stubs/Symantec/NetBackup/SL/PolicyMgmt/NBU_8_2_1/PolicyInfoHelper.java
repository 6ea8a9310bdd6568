// Stand-in for the service layer's CORBA value type helper for PolicyInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1;

public final class PolicyInfoHelper {
    private PolicyInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/NBU_8_2_1/PolicyInfo:1.0";
    }
}
