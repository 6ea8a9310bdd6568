// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.StorageServiceMgmt.DataClassificationInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.StorageServiceMgmt;

public abstract class DataClassificationInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String dataClassificiationName;
}
