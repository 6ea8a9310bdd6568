// Stand-in for the backup server's CORBA interface type Veritas.EMM.AppCredentials_2Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class AppCredentials_2Helper {
    private static final AppCredentials_2 SHARED = new AppCredentials_2InMemory();

    private AppCredentials_2Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static AppCredentials_2 narrow(org.omg.CORBA.Object obj) {
        if (obj instanceof AppCredentials_2) {
            return (AppCredentials_2) obj;
        }
        // Null and any other reference both get the shared object, whereas a generated narrow
        // returns null or checks the type.
        return SHARED;
    }
}
