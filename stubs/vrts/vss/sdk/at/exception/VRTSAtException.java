/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.exception;

/** A failure reported by the library, with its numeric error code (base 6 << 12 = 24576). */
public class VRTSAtException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorId;

    public VRTSAtException(int errorId, String message) {
        super(message);
        this.errorId = errorId;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getDecError() {
        return errorId;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return getClass().getName() + ": " + errorId + ": " + getMessage();
    }
}
