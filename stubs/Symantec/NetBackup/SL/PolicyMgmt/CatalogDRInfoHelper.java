// Stand-in for the service layer's CORBA value type helper for CatalogDRInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public final class CatalogDRInfoHelper {
    private CatalogDRInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/SL/PolicyMgmt/CatalogDRInfo:1.0";
    }
}
