// Stand-in for the backup server's CORBA interface type Veritas.EMM.MdsServerHelper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class MdsServerHelper {
    private static final MdsServer SHARED = new MdsServerInMemory();

    private MdsServerHelper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static MdsServer narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference also gets the shared object, where generated helpers return
        // null or throw BAD_PARAM.
        if (obj instanceof MdsServer) {
            return (MdsServer) obj;
        }
        return SHARED;
    }
}
