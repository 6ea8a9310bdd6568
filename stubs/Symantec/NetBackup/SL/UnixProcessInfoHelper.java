// Stand-in for the service layer's CORBA value type helper for UnixProcessInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class UnixProcessInfoHelper {
    private UnixProcessInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/UnixProcessInfo:1.0";
    }
}
