// Stand-in for the service layer's CORBA struct helper LoggingContextHelper: no server is built
// here; written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class LoggingContextHelper {
    private LoggingContextHelper() {
    }

    /** Marshals the struct in field order, as the IDL-generated helper does. */
    public static void write(org.omg.CORBA.portable.OutputStream out, LoggingContext value) {
        out.write_boolean(value.isLittleEndian);
        out.write_string(value.requestId);
    }
}
