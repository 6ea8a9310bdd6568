// Stand-in for the service layer's CORBA value type StorageUnitGroupInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt.NBU_7_5;

public abstract class StorageUnitGroupInfo extends Symantec.NetBackup.SL.STUMgmt.StorageUnitGroupInfo {
    private static final long serialVersionUID = 1L;

    public boolean isSnapshot;
}
