// Stand-in for the service layer's CORBA value type CalendarSchedule: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0;

public abstract class CalendarSchedule extends Symantec.NetBackup.SL.PolicyMgmt.CalendarSchedule {
    private static final long serialVersionUID = 1L;

    public boolean[] exdaysOfMonth;
    public boolean[][] exdays;
}
