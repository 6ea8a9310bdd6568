// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.LicMgmt;

public abstract class LicKeyWithTypeInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public int productID;
    public boolean isValid;
    public LicFeatureInfo[] features;
}
