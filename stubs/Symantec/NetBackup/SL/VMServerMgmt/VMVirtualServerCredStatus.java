// Stand-in for the service layer's CORBA struct Symantec.NetBackup.SL.VMServerMgmt.VMVirtualServerCredStatus:
// the server's IDL-generated code is not available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.VMServerMgmt;

public final class VMVirtualServerCredStatus implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String errString;

    public VMVirtualServerCredStatus() {
    }

    public VMVirtualServerCredStatus(String errString) {
        this.errString = errString;
    }
}
