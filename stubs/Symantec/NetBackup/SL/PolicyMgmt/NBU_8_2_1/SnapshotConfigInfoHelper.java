// Stand-in for the service layer's CORBA value type helper for SnapshotConfigInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1;

public final class SnapshotConfigInfoHelper {
    private SnapshotConfigInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/NBU_8_2_1/SnapshotConfigInfo:1.0";
    }
}
