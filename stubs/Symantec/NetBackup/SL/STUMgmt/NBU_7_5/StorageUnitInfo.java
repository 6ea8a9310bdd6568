// Stand-in for the service layer's CORBA value type StorageUnitInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt.NBU_7_5;

public abstract class StorageUnitInfo extends Symantec.NetBackup.SL.STUMgmt.StorageUnitInfo {
    private static final long serialVersionUID = 1L;
}
