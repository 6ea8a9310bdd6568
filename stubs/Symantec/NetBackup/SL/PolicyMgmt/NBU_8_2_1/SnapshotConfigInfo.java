// Stand-in for the service layer's CORBA value type SnapshotConfigInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1;

public abstract class SnapshotConfigInfo extends Symantec.NetBackup.SL.PolicyMgmt.SnapshotConfigInfo {
    private static final long serialVersionUID = 1L;

    public String keyword;
    public String prompt;
    public String defaultValue;
    public int low;
    public int high;
    public boolean required;
    public int dataType;
    public String valueListName;
}
