// Stand-in for the service layer's CORBA interface URIFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public interface URIFacet extends URIFacetOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
