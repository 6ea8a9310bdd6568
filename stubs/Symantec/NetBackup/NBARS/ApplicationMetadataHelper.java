// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.ApplicationMetadataHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public final class ApplicationMetadataHelper {
    private ApplicationMetadataHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/NBARS/ApplicationMetadata:1.0";
    }
}
