// Stand-in for the service layer's CORBA value type helper for Win32ServiceInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class Win32ServiceInfoHelper {
    private Win32ServiceInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/Win32ServiceInfo:1.0";
    }
}
