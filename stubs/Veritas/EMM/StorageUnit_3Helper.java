// Stand-in for the backup server's CORBA interface type Veritas.EMM.StorageUnit_3Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class StorageUnit_3Helper {
    private static final StorageUnit_3 SHARED = new StorageUnit_3InMemory();

    private StorageUnit_3Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static StorageUnit_3 narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference gives the shared in-memory object here, where a generated
        // CORBA helper returns null for null and throws BAD_PARAM for a reference of another type.
        if (obj instanceof StorageUnit_3) {
            return (StorageUnit_3) obj;
        }
        return SHARED;
    }
}
