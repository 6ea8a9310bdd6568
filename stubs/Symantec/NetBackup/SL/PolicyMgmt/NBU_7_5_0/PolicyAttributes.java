// Stand-in for the service layer's CORBA value type PolicyAttributes: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0;

public abstract class PolicyAttributes extends Symantec.NetBackup.SL.PolicyMgmt.PolicyAttributes {
    private static final long serialVersionUID = 1L;

    public int enableMetaIndexing;
    public boolean useFastBackup;
    public int applicationDiscovery;
    public String[] ascAppandAttrs;
}
