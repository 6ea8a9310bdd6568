// Stand-in for the service layer's CORBA value type ScheduleInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class ScheduleInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String name;
    public String id;
    public int type;
    public boolean synthetic;
    public int frequency;
    public CopyInfo[] copies;
    public int failOnError;
    public int calendarBased;
    public CalendarSchedule calendarSched;
    public boolean isResidenceStorageService;
    public SchedWindowInfo[] days;
}
