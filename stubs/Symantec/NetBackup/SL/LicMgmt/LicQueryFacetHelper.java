// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.LicMgmt.LicQueryFacetHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.LicMgmt;

public abstract class LicQueryFacetHelper {
    /** Hands back the object itself: the stand-in facets are the in-memory service objects. */
    public static LicQueryFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof LicQueryFacet) {
            return (LicQueryFacet) obj;
        }
        // Any other object throws BAD_PARAM here; a generated narrow would first ask _is_a and
        // wrap a matching remote reference in a stub.
        throw new org.omg.CORBA.BAD_PARAM("not a LicQueryFacet");
    }
}
