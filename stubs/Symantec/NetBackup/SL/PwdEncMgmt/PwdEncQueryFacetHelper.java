// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.PwdEncMgmt.PwdEncQueryFacetHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.PwdEncMgmt;

public abstract class PwdEncQueryFacetHelper {
    /** Hands back the object itself: the stand-in facets are the in-memory service objects. */
    public static PwdEncQueryFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof PwdEncQueryFacet) {
            return (PwdEncQueryFacet) obj;
        }
        throw new org.omg.CORBA.BAD_PARAM("not a PwdEncQueryFacet");
    }
}
