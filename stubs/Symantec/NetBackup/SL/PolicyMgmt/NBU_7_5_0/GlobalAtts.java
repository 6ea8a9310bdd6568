// Stand-in for the service layer's CORBA value type GlobalAtts: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0;

public abstract class GlobalAtts extends Symantec.NetBackup.SL.PolicyMgmt.GlobalAtts {
    private static final long serialVersionUID = 1L;

    public boolean use_fast_backup_allowed;
}
