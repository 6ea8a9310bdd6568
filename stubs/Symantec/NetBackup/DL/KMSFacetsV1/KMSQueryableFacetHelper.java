// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMSFacetsV1.KMSQueryableFacetHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMSFacetsV1;

public final class KMSQueryableFacetHelper {
    private KMSQueryableFacetHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/KMSFacetsV1/KMSQueryableFacet:1.0";
    }

    /** The stand-in's queryable facet is already a KMSQueryableFacet; anything else is not one. */
    public static KMSQueryableFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null || obj instanceof KMSQueryableFacet) {
            return (KMSQueryableFacet) obj;
        }
        // A generated narrow asks _is_a first; here, non-instances throw.
        throw new org.omg.CORBA.BAD_PARAM("Narrow failed");
    }
}
