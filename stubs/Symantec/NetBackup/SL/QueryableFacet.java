// Stand-in for the service layer's CORBA interface QueryableFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public interface QueryableFacet extends QueryableFacetOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
