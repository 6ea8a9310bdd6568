// Stand-in for the service layer's CORBA value type DiscoveryInput: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public abstract class DiscoveryInput implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String uri;
    public String discoveryHost;
    public String alternateClientName;
    public String snapshotMethod;
    public String snapshotArgs;
    public int streamingAttribute;
    public int policyType;
}
