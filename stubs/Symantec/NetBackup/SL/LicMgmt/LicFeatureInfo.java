// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.LicMgmt.LicFeatureInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.LicMgmt;

public abstract class LicFeatureInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public int featureID;
}
