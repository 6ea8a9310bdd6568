// Stand-in for the service layer's CORBA interface operations of PolicyQueryFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public interface PolicyQueryFacetOperations extends Symantec.NetBackup.SL.QueryableFacetOperations {
    PolicyAttributeRules getAllGlobalPolicyAttributeRules() throws Symantec.NetBackup.SL.NBSLOpException;
    SnapshotInfo[] getSnapShotMethodsFromAttributes(PolicyAttributes policyAttributes, int options) throws Symantec.NetBackup.SL.NBSLOpException;
    SnapshotInfo[] getAllSnapShotMethods() throws Symantec.NetBackup.SL.NBSLOpException;
    STSDetail[] getValidSTSTypesForAcc() throws Symantec.NetBackup.SL.NBSLOpException;
    PolicyInfo getPolicyInfo(String policyName) throws Symantec.NetBackup.SL.NBSLOpException;
    HWOSInfo[] getHWOSList() throws Symantec.NetBackup.SL.NBSLOpException;
    PolicyInfo[] getAllPolicyTemplates() throws Symantec.NetBackup.SL.NBSLOpException;
    PolicyInfoIterator getAllPoliciesEx(int pageSize, int options, org.omg.CORBA.IntHolder totalCount) throws Symantec.NetBackup.SL.NBSLOpException;
}
