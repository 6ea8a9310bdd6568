// Stand-in for the service layer's CORBA struct LoggingContext: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class LoggingContext implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public boolean isLittleEndian;
    public String requestId;

    public LoggingContext() {
    }

    public LoggingContext(boolean isLittleEndian, String requestId) {
        this.isLittleEndian = isLittleEndian;
        this.requestId = requestId;
    }
}
