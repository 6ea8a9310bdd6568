// Stand-in helper for the in-memory service layer stand-ins: builds the NBSLOpException the
// service layer raises (no server is built here).
package Symantec.NetBackup.SL;

public final class OpErrors {
    /** Error code the service layer reports when nothing matches. */
    public static final int EC_NONE_WERE_FOUND = 227;
    /** Error code for invalid input. */
    public static final int EC_INVALID_INPUT = 20;

    private OpErrors() {
    }

    /** The error the service layer raises when nothing matches the request. */
    public static NBSLOpException notFound(String what) {
        return error(EC_NONE_WERE_FOUND, "none were found: " + what);
    }

    /** An operation error carrying one record with the given code and message. */
    public static NBSLOpException error(int code, String message) {
        return new NBSLOpException(new ErrorRecord[] { new ErrorRecord(code, message, "") });
    }
}
