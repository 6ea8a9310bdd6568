// Stand-in for the service layer's CORBA value type PolicyInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class PolicyInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String name;
    public PolicyAttributes attributes;
    public ScheduleInfo[] schedules;
    public PolicyClientInfo[] clients;
    public String[] fileList;
}
