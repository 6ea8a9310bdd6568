// Stand-in for the service layer's CORBA interface ServiceManagerEx: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public interface ServiceManagerEx extends ServiceManagerExOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
