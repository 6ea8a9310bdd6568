// Stand-in for the service layer's CORBA interface helper for PolicyControlFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public final class PolicyControlFacetHelper {
    private PolicyControlFacetHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/PolicyControlFacet:1.0";
    }

    /** Hands back the object when it is one already, else the shared in-memory stand-in. */
    public static PolicyControlFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof PolicyControlFacet) {
            return (PolicyControlFacet) obj;
        }
        return PolicyMgmtInMemory.shared();
    }
}
