// Stand-in for the service layer's CORBA value type helper for FimParam: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.HPMgmt;

public final class FimParamHelper {
    private FimParamHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/HPMgmt/FimParam:1.0";
    }
}
