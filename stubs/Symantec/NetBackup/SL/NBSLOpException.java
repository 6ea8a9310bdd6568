// Stand-in for the service layer's CORBA exception NBSLOpException: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class NBSLOpException extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorRecord[] errRecSeq;

    public NBSLOpException() {
        super("IDL:Symantec/NetBackup/SL/NBSLOpException:1.0");
    }

    public NBSLOpException(ErrorRecord[] errRecSeq) {
        super("IDL:Symantec/NetBackup/SL/NBSLOpException:1.0");
        this.errRecSeq = errRecSeq;
    }
}
