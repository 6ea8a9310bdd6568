// Stand-in for the service layer's CORBA value type helper for DiscoveredData: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt.NBU_7_6_0;

public final class DiscoveredDataHelper {
    private DiscoveredDataHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/NCFMgmt/NBU_7_6_0/DiscoveredData:1.0";
    }
}
