// Stand-in for the service layer's CORBA value type DiscoveredData: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt.NBU_7_6_0;

public abstract class DiscoveredData extends Symantec.NetBackup.SL.NCFMgmt.DiscoveredData {
    private static final long serialVersionUID = 1L;

    public String snapshotHost;
    public boolean isExcluded;
    public VMState state;
    public String errorMsg;
}
