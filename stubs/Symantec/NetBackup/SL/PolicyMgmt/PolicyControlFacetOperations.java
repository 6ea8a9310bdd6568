// Stand-in for the service layer's CORBA interface operations of PolicyControlFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public interface PolicyControlFacetOperations extends Symantec.NetBackup.SL.ControlFacetOperations {
    void validateFastBackupResidence(PolicyInfo policy) throws Symantec.NetBackup.SL.NBSLOpException;
    PolicySLPImpactInfo[] checkConsistencyWithOnePolicy(PolicyInfo policy) throws Symantec.NetBackup.SL.NBSLOpException;
    void validateSnapshotPolicyWithValidationLevel(String policyName, int validationLevel) throws Symantec.NetBackup.SL.NBSLOpException;
    Symantec.NetBackup.SL.VMServerMgmt.VMVirtualServerCredStatus validateHyperVCredential(String hyperVName) throws Symantec.NetBackup.SL.NBSLOpException;
}
