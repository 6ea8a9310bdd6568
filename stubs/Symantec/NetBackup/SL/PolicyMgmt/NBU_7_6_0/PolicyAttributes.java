// Stand-in for the service layer's CORBA value type PolicyAttributes: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0;

public abstract class PolicyAttributes extends Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.PolicyAttributes {
    private static final long serialVersionUID = 1L;

    public Symantec.NetBackup.SL.PolicyMgmt.SecondarySnapshotMethod[] secondarySnapshotMethods;
    public boolean applicationConsistent;
    public boolean optimizedBackup;
}
