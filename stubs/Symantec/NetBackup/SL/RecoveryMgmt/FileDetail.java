// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.RecoveryMgmt.FileDetail: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.RecoveryMgmt;

public abstract class FileDetail implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String name;
    public long fileSize;
    public long ftime;
    public String user;
    public String group;
    public String permissions;
    public long attrib;
}
