// Stand-in for the service layer's CORBA struct ServiceInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public final class ServiceInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String serviceId;
    public String processName;
    public String hostName;

    public ServiceInfo() {
    }

    public ServiceInfo(String serviceId, String processName, String hostName) {
        this.serviceId = serviceId;
        this.processName = processName;
        this.hostName = hostName;
    }
}
