// Stand-in for the service layer's CORBA struct ErrorRecord: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class ErrorRecord implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public int errorCode;
    public String localizedMsg;
    public String additionalMsg;

    public ErrorRecord() {
    }

    public ErrorRecord(int errorCode, String localizedMsg, String additionalMsg) {
        this.errorCode = errorCode;
        this.localizedMsg = localizedMsg;
        this.additionalMsg = additionalMsg;
    }
}
