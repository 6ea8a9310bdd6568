// Stand-in for the service layer's CORBA value type helper for CalendarSchedule: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0;

public final class CalendarScheduleHelper {
    private CalendarScheduleHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/NBU_7_6_0/CalendarSchedule:1.0";
    }
}
