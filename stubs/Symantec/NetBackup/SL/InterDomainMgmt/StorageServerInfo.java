// Stand-in for the service layer's CORBA value type StorageServerInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public abstract class StorageServerInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String storageServerName;
    public String storageServerType;
    public String[] volumeSeq;
}
