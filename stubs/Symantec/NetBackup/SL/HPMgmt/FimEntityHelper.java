// Stand-in for the service layer's CORBA value type helper for FimEntity: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.HPMgmt;

public final class FimEntityHelper {
    private FimEntityHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/HPMgmt/FimEntity:1.0";
    }
}
