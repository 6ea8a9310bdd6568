// Stand-in for the backup server's CORBA interface type Veritas.EMM.SMTPConfiguration_1Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class SMTPConfiguration_1Helper {
    private static final SMTPConfiguration_1 SHARED = new SMTPConfiguration_1InMemory();

    private SMTPConfiguration_1Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static SMTPConfiguration_1 narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference also gets the shared object, where generated helpers return
        // null or throw BAD_PARAM.
        if (obj instanceof SMTPConfiguration_1) {
            return (SMTPConfiguration_1) obj;
        }
        return SHARED;
    }
}
