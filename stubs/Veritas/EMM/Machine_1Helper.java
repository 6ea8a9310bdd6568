// Stand-in for the backup server's CORBA interface type Veritas.EMM.Machine_1Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Machine_1Helper {
    private static final Machine_1 SHARED = new Machine_1InMemory();

    private Machine_1Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static Machine_1 narrow(org.omg.CORBA.Object obj) {
        if (obj instanceof Machine_1) {
            return (Machine_1) obj;
        }
        // Null also gets this object here, where generated helpers return null.
        return SHARED;
    }
}
