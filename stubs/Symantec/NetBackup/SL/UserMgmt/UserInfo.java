// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.UserMgmt.UserInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.UserMgmt;

public abstract class UserInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String domainName;
    public AuthMode authType;
}
