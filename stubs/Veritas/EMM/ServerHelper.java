// Stand-in for the backup server's CORBA interface type Veritas.EMM.ServerHelper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class ServerHelper {
    private static final Server SHARED = new ServerInMemory();

    private ServerHelper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static Server narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference gives the shared in-memory object here, where a generated
        // CORBA helper returns null for null and throws BAD_PARAM for a reference of another type.
        if (obj instanceof Server) {
            return (Server) obj;
        }
        return SHARED;
    }
}
