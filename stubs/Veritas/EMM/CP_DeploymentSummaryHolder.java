// Stand-in for the backup server's CORBA interface type Veritas.EMM.CP_DeploymentSummaryHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class CP_DeploymentSummaryHolder implements org.omg.CORBA.portable.IDLEntity {
    public CP_DeploymentSummary value;
}
