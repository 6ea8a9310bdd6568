// Stand-in for the service layer's CORBA interface operations of QueryableFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public interface QueryableFacetOperations {
}
