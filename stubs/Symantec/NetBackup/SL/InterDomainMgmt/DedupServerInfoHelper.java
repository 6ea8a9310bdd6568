// Stand-in for the service layer's CORBA value type helper for DedupServerInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public final class DedupServerInfoHelper {
    private DedupServerInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/InterDomainMgmt/DedupServerInfo:1.0";
    }
}
