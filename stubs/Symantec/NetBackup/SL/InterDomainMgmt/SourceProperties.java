// Stand-in for the service layer's CORBA value type SourceProperties: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public abstract class SourceProperties implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String dataClassification;
    public String stuName;
    public int retentionType;
}
