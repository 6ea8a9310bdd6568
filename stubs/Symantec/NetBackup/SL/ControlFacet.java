// Stand-in for the service layer's CORBA interface ControlFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public interface ControlFacet extends ControlFacetOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
