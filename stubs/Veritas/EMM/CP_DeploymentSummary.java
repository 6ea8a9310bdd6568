// Stand-in for the backup server's CORBA interface type Veritas.EMM.CP_DeploymentSummary (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class CP_DeploymentSummary implements org.omg.CORBA.portable.IDLEntity {
    public String accountId = "";
    public String iamRole = "";
    public String location = "";

    public CP_DeploymentSummary() {
    }
}
