// Stand-in for the service layer's CORBA value type helper for FimNode: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.HPMgmt;

public final class FimNodeHelper {
    private FimNodeHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/HPMgmt/FimNode:1.0";
    }
}
