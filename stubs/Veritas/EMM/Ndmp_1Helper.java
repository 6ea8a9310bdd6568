// Stand-in for the backup server's CORBA interface type Veritas.EMM.Ndmp_1Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Ndmp_1Helper {
    private static final Ndmp_1 SHARED = new Ndmp_1InMemory();

    private Ndmp_1Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static Ndmp_1 narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference also gets the shared object, where generated helpers return
        // null or throw BAD_PARAM.
        if (obj instanceof Ndmp_1) {
            return (Ndmp_1) obj;
        }
        return SHARED;
    }
}
