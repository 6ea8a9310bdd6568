// Stand-in for the service layer's CORBA value type helper for SecondarySnapshotMethod: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public final class SecondarySnapshotMethodHelper {
    private SecondarySnapshotMethodHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/SecondarySnapshotMethod:1.0";
    }
}
