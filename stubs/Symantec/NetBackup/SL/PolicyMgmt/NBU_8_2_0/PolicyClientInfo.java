// Stand-in for the service layer's CORBA value type PolicyClientInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_0;

public abstract class PolicyClientInfo extends Symantec.NetBackup.SL.PolicyMgmt.PolicyClientInfo {
    private static final long serialVersionUID = 1L;
}
