// Stand-in for the service layer's CORBA interface InterDomainManager: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public interface InterDomainManager extends InterDomainManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
