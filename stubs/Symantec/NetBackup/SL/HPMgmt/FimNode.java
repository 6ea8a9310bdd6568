// Stand-in for the service layer's CORBA value type FimNode: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.HPMgmt;

public abstract class FimNode implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String defaultId;
    public String headerName;
    public FimEntity[] fimEntitySeq;
}
