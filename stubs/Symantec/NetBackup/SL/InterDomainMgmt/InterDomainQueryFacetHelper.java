// Stand-in for the service layer's CORBA interface helper for InterDomainQueryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public final class InterDomainQueryFacetHelper {
    private InterDomainQueryFacetHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/InterDomainMgmt/InterDomainQueryFacet:1.0";
    }

    /** Hands back the object when it is one already, else the shared in-memory stand-in. */
    public static InterDomainQueryFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof InterDomainQueryFacet) {
            return (InterDomainQueryFacet) obj;
        }
        // A generated helper would wrap obj in a stub or throw BAD_PARAM; this stub returns the
        // shared in-memory object instead.
        return InterDomainMgmtInMemory.shared();
    }
}
