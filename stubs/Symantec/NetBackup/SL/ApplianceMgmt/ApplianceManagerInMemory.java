// Stand-in for the service layer's appliance manager (ApplianceManager and its control facet): no server
// is built here. Keeps in memory the CAC/PIV settings it is given (no network).
package Symantec.NetBackup.SL.ApplianceMgmt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One shared instance serves as both the manager and its control facet. configCacPiv only records
 * its twelve arguments under fixed keys and always returns true; it never throws the
 * NBSLOpException that the interface declares.
 */
public final class ApplianceManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject
    implements ApplianceManager, ApplianceControlFacet {
    private static final long serialVersionUID = 1L;
    private static final ApplianceManagerInMemory SHARED = new ApplianceManagerInMemory();

    private final Map<String, Object> cacPivSettings = new LinkedHashMap<>();

    public static ApplianceManagerInMemory shared() {
        return SHARED;
    }

    @Override
    public Symantec.NetBackup.SL.ControlFacet acontrolFacet() {
        return this;
    }

    @Override
    public synchronized boolean configCacPiv(int cacpivEnabled, String cacertpath, String domainname, String ocspURI,
        String certmappingAttr, int portNum, boolean ispropupdate, String cacpivMSADCNMappingAttribute,
        String cacpivMSADUPNMappingAttribute, String cacpivLDAPCNMappingAttribute,
        String cacpivLDAPUPNMappingAttribute, String domainType) {
        cacPivSettings.put("enabled", cacpivEnabled);
        cacPivSettings.put("caCertPath", cacertpath);
        cacPivSettings.put("domainName", domainname);
        cacPivSettings.put("ocspUri", ocspURI);
        cacPivSettings.put("certMappingAttribute", certmappingAttr);
        cacPivSettings.put("port", portNum);
        cacPivSettings.put("propertyUpdate", ispropupdate);
        cacPivSettings.put("msadCnMappingAttribute", cacpivMSADCNMappingAttribute);
        cacPivSettings.put("msadUpnMappingAttribute", cacpivMSADUPNMappingAttribute);
        cacPivSettings.put("ldapCnMappingAttribute", cacpivLDAPCNMappingAttribute);
        cacPivSettings.put("ldapUpnMappingAttribute", cacpivLDAPUPNMappingAttribute);
        cacPivSettings.put("domainType", domainType);
        return true;
    }
}
