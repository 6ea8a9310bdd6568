// Stand-in for the backup server's CORBA interface type Veritas.EMM.SecurityCredentials_1Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class SecurityCredentials_1Helper {
    private static final SecurityCredentials_1 SHARED = new SecurityCredentials_1InMemory();

    private SecurityCredentials_1Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static SecurityCredentials_1 narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference also gets the shared object, where generated helpers return
        // null or throw BAD_PARAM.
        if (obj instanceof SecurityCredentials_1) {
            return (SecurityCredentials_1) obj;
        }
        return SHARED;
    }
}
