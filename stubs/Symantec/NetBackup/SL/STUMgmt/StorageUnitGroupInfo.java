// Stand-in for the service layer's CORBA value type StorageUnitGroupInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt;

public abstract class StorageUnitGroupInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String group_name;
    public String[] stuNames;
}
