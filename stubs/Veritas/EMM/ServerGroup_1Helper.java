// Stand-in for the backup server's CORBA interface type Veritas.EMM.ServerGroup_1Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class ServerGroup_1Helper {
    private static final ServerGroup_1 SHARED = new ServerGroup_1InMemory();

    private ServerGroup_1Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static ServerGroup_1 narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference gives the shared in-memory object here, where a generated
        // CORBA helper returns null for null and throws BAD_PARAM for a reference of another type.
        if (obj instanceof ServerGroup_1) {
            return (ServerGroup_1) obj;
        }
        return SHARED;
    }
}
