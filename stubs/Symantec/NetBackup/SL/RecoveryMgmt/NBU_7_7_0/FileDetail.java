// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0.FileDetail: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0;

public abstract class FileDetail extends Symantec.NetBackup.SL.RecoveryMgmt.FileDetail {
    private static final long serialVersionUID = 1L;

    public long ubsType;
}
