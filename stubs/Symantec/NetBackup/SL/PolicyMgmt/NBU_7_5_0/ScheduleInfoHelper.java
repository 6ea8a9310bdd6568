// Stand-in for the service layer's CORBA value type helper for ScheduleInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0;

public final class ScheduleInfoHelper {
    private ScheduleInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/NBU_7_5_0/ScheduleInfo:1.0";
    }
}
