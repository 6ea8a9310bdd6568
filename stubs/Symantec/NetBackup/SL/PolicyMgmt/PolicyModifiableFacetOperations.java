// Stand-in for the service layer's CORBA interface operations of PolicyModifiableFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public interface PolicyModifiableFacetOperations extends Symantec.NetBackup.SL.ModifiableFacetOperations {
    void copyPolicy(String newPolicy, String existingPolicy) throws Symantec.NetBackup.SL.NBSLOpException;
}
