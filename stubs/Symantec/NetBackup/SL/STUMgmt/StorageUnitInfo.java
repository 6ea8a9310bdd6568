// Stand-in for the service layer's CORBA value type StorageUnitInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.STUMgmt;

public abstract class StorageUnitInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String label;
    public int media_type;
    public int media_subtype;
    public int concurrent_jobs;
    public boolean on_demand_only;
    public int maxfrag_size;
    public int high_water_mark;
    public int low_water_mark;
    public String disk_group_name;
    public long flags;
    public String host;
    public String[] host_list;
}
