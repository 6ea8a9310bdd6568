// Stand-in for the service layer's CORBA interface PolicyManager: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public interface PolicyManager extends PolicyManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
