// Stand-in for the backup server's CORBA interface type Veritas.EMM.MediaPool_2Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class MediaPool_2Helper {
    private static final MediaPool_2 SHARED = new MediaPool_2InMemory();

    private MediaPool_2Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static MediaPool_2 narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference also gets the shared object, where generated helpers return
        // null or throw BAD_PARAM.
        if (obj instanceof MediaPool_2) {
            return (MediaPool_2) obj;
        }
        return SHARED;
    }
}
