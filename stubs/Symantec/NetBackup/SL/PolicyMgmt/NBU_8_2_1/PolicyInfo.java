// Stand-in for the service layer's CORBA value type PolicyInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1;

public abstract class PolicyInfo extends Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo {
    private static final long serialVersionUID = 1L;
}
