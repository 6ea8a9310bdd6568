// Stand-in for the service layer's CORBA interface helper for StorageUnitQueryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt;

public final class StorageUnitQueryFacetHelper {
    private StorageUnitQueryFacetHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/STUMgmt/StorageUnitQueryFacet:1.0";
    }

    /** Hands back the object when it is one already, else the shared in-memory stand-in. */
    public static StorageUnitQueryFacet narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof StorageUnitQueryFacet) {
            return (StorageUnitQueryFacet) obj;
        }
        return STUMgmtInMemory.shared();
    }
}
