// Stand-in for the service layer's CORBA value type helper for ProcessInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class ProcessInfoHelper {
    private ProcessInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/ProcessInfo:1.0";
    }
}
