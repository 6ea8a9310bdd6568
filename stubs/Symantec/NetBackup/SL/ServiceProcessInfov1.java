// Stand-in for the service layer's CORBA value type ServiceProcessInfov1: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public abstract class ServiceProcessInfov1 implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public BaseServiceInfo aBaseServiceInfo;
}
