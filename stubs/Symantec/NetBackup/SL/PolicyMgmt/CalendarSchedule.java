// Stand-in for the service layer's CORBA value type CalendarSchedule: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class CalendarSchedule implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public long[] specificExcludeDates;
    public long[] specificIncludeDates;
    public boolean[] daysOfMonth;
    public boolean[][] days;
}
