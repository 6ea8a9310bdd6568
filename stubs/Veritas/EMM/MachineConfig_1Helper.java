// Stand-in for the backup server's CORBA interface type Veritas.EMM.MachineConfig_1Helper (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class MachineConfig_1Helper {
    private static final MachineConfig_1 SHARED = new MachineConfig_1InMemory();

    private MachineConfig_1Helper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static MachineConfig_1 narrow(org.omg.CORBA.Object obj) {
        if (obj instanceof MachineConfig_1) {
            return (MachineConfig_1) obj;
        }
        // Null also gets this object here, where generated helpers return null.
        return SHARED;
    }
}
