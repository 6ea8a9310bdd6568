// Stand-in for the service layer's CORBA value type helper for ServiceProcessInfov1: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class ServiceProcessInfov1Helper {
    private ServiceProcessInfov1Helper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/ServiceProcessInfov1:1.0";
    }
}
