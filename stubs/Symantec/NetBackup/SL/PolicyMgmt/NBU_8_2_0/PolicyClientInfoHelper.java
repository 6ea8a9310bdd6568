// Stand-in for the service layer's CORBA value type helper for PolicyClientInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_0;

public final class PolicyClientInfoHelper {
    private PolicyClientInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/NBU_8_2_0/PolicyClientInfo:1.0";
    }
}
