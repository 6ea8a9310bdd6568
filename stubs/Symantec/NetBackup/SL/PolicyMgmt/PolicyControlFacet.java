// Stand-in for the service layer's CORBA interface PolicyControlFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public interface PolicyControlFacet extends PolicyControlFacetOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, Symantec.NetBackup.SL.ControlFacet {
}
