// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.HostSessionFactoryHelper (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public final class HostSessionFactoryHelper {
    private static final HostSessionFactory SHARED = new HostSessionFactoryInMemory();

    private HostSessionFactoryHelper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static HostSessionFactory narrow(org.omg.CORBA.Object obj) {
        // A null or foreign reference gives the shared in-memory object here, where a generated
        // CORBA helper returns null for null and throws BAD_PARAM for a reference of another type.
        if (obj instanceof HostSessionFactory) {
            return (HostSessionFactory) obj;
        }
        return SHARED;
    }
}
