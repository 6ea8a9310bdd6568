// Stand-in for the service layer's CORBA value type PolicyAttributes: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt.NBU_8_1_2;

public abstract class PolicyAttributes extends Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0.PolicyAttributes {
    private static final long serialVersionUID = 1L;

    public int autoManagedType;
    public String autoManagedLabel;
}
