// Stand-in for the service layer's CORBA interface helper for PolicyModifiableFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public final class PolicyModifiableFacetHelper {
    private PolicyModifiableFacetHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/PolicyModifiableFacet:1.0";
    }

    /** Hands back the object when it is one already, else the shared in-memory stand-in. */
    public static PolicyModifiableFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof PolicyModifiableFacet) {
            return (PolicyModifiableFacet) obj;
        }
        // No BAD_PARAM for mismatched types, unlike generated helpers.
        return PolicyMgmtInMemory.shared();
    }
}
