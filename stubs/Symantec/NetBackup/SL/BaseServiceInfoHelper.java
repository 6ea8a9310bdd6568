// Stand-in for the service layer's CORBA value type helper for BaseServiceInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class BaseServiceInfoHelper {
    private BaseServiceInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/BaseServiceInfo:1.0";
    }
}
