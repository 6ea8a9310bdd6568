// Stand-in for the service layer's CORBA value type helper for DiscoveryInput: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public final class DiscoveryInputHelper {
    private DiscoveryInputHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/NCFMgmt/DiscoveryInput:1.0";
    }
}
