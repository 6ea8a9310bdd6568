// Stand-in for the service layer's CORBA value type NBSLFieldDataType: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public class NBSLFieldDataType implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;
    public int value;
}
