// Stand-in for the service layer's licence manager (LicenseManager and its query facet): no server is
// built here. It holds no licence key and always refuses: the key list it answers is empty, so every
// licence check in the callers stays in force and fails.
package Symantec.NetBackup.SL.LicMgmt;

public final class LicenseManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject
    implements LicenseManager, LicQueryFacet {
    private static final long serialVersionUID = 1L;
    private static final LicenseManagerInMemory SHARED = new LicenseManagerInMemory();

    public static LicenseManagerInMemory shared() {
        return SHARED;
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        return this;
    }

    @Override
    public LicKeyWithTypeInfo[] getAllLicWithTypeInfo() {
        return new LicKeyWithTypeInfo[0];
    }
}
