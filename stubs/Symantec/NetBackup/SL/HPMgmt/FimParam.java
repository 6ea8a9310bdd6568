// Stand-in for the service layer's CORBA value type FimParam: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.HPMgmt;

public abstract class FimParam implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String key;
    public String value;
}
