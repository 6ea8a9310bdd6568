// Stand-in for the service layer's CORBA value type SnapshotInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class SnapshotInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String nameOfMethod;
    public String path;
    public SnapshotCapabilityInfo capInfo;
    public SnapshotConfigInfo[] configInfoSeq;
}
