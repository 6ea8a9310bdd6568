// Stand-in for the service layer's CORBA value type Field: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public abstract class Field implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;
    public String name;
    public String odataName;
    public NBSLFieldDataType dataType;
    public Operator[] operators;
}
