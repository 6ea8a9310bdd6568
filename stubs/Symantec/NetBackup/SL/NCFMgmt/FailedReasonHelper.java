// Stand-in for the service layer's CORBA value type helper for FailedReason: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public final class FailedReasonHelper {
    private FailedReasonHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/NCFMgmt/FailedReason:1.0";
    }
}
