// Stand-in for the service layer's CORBA value type ScheduleInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0;

public abstract class ScheduleInfo extends Symantec.NetBackup.SL.PolicyMgmt.ScheduleInfo {
    private static final long serialVersionUID = 1L;

    public boolean checksumValidation;
    public boolean fastRecovery;
    public boolean schedIndexing;
}
