// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.AuditTrailHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class AuditTrailHelper {
    private AuditTrailHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/Audit/AuditTrail:1.0";
    }

    /** Hands back the in-memory stand-in of the audit server; the given reference is not contacted. */
    public static AuditTrail narrow(org.omg.CORBA.Object obj) {
        if (obj instanceof AuditTrail) {
            return (AuditTrail) obj;
        }
        // Null and any other reference land here too; under the IDL-to-Java mapping, narrow
        // returns null for null and throws BAD_PARAM on a type mismatch.
        return AuditTrailInMemory.SHARED;
    }
}
