// Stand-in for the service layer's CORBA interface NCFManager: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public interface NCFManager extends NCFManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
