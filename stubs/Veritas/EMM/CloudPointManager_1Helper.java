// Stand-in for the backup server's CORBA interface type Veritas.EMM.CloudPointManager_1Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class CloudPointManager_1Helper {
    private static final CloudPointManager_1 SHARED = new CloudPointManager_1InMemory();

    private CloudPointManager_1Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static CloudPointManager_1 narrow(org.omg.CORBA.Object obj) {
        if (obj instanceof CloudPointManager_1) {
            return (CloudPointManager_1) obj;
        }
        // Null or an unrelated reference gives the shared in-memory object in this stub;
        // IDL-generated CORBA helpers return null for null and throw BAD_PARAM for an unrelated
        // type.
        return SHARED;
    }
}
