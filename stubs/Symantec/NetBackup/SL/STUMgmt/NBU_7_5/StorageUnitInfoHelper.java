// Stand-in for the service layer's CORBA value type helper for StorageUnitInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt.NBU_7_5;

public final class StorageUnitInfoHelper {
    private StorageUnitInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/STUMgmt/NBU_7_5/StorageUnitInfo:1.0";
    }
}
