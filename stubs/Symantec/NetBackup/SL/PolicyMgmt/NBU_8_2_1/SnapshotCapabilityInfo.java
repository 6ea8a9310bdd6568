// Stand-in for the service layer's CORBA value type SnapshotCapabilityInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1;

public abstract class SnapshotCapabilityInfo extends Symantec.NetBackup.SL.PolicyMgmt.SnapshotCapabilityInfo {
    private static final long serialVersionUID = 1L;

    public boolean alt_client;
    public boolean bli;
    public boolean blocal;
    public boolean disk_credentials;
    public boolean fs_method;
    public boolean hw_method;
    public boolean management;
    public boolean mapping;
    public boolean nas;
    public boolean ndmp_credentials;
    public boolean persistent;
    public boolean rollback;
    public boolean rotation;
    public boolean virtual_machine;
    public boolean vm_credentials;
    public boolean volume_method;
    public boolean vxfs_method;
    public boolean vxvm_method;
    public boolean nfs_method;
    public boolean snapdupe_supported;
    public boolean replication_supported;
    public boolean delayed_mount;
    public boolean index_from_snapshot_supported;
    public boolean ndmp_dm;
    public boolean[] policies;
}
