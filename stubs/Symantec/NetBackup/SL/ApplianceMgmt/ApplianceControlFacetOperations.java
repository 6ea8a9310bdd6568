// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ApplianceMgmt.ApplianceControlFacetOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ApplianceMgmt;

public interface ApplianceControlFacetOperations {
    boolean configCacPiv(int cacpivEnabled, String cacertpath, String domainname, String ocspURI, String certmappingAttr, int portNum, boolean ispropupdate, String cacpivMSADCNMappingAttribute, String cacpivMSADUPNMappingAttribute, String cacpivLDAPCNMappingAttribute, String cacpivLDAPUPNMappingAttribute, String domainType) throws Symantec.NetBackup.SL.NBSLOpException;
}
