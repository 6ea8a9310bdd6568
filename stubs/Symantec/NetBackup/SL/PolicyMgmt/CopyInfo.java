// Stand-in for the service layer's CORBA value type CopyInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class CopyInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String residence;
    public int retentionLevel;
    public String shareGroup;
    public String pool;
}
