// Stand-in for the service layer's CORBA interface helper for DiscoveryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public final class DiscoveryFacetHelper {
    private DiscoveryFacetHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/NCFMgmt/DiscoveryFacet:1.0";
    }

    /** Hands back the object when it is one already, else the shared in-memory stand-in. */
    public static DiscoveryFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof DiscoveryFacet) {
            return (DiscoveryFacet) obj;
        }
        return NCFMgmtInMemory.shared();
    }
}
