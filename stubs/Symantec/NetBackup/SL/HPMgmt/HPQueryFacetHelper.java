// Stand-in for the service layer's CORBA interface helper for HPQueryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.HPMgmt;

public final class HPQueryFacetHelper {
    private HPQueryFacetHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/HPMgmt/HPQueryFacet:1.0";
    }

    /** Hands back the object when it is one already, else the shared in-memory stand-in. */
    public static HPQueryFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof HPQueryFacet) {
            return (HPQueryFacet) obj;
        }
        // A generated helper would wrap obj in a stub or throw BAD_PARAM; this stub returns the
        // shared in-memory object instead.
        return HPMgmtInMemory.shared();
    }
}
