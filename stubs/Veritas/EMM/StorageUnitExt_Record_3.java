// Stand-in for the backup server's CORBA interface type Veritas.EMM.StorageUnitExt_Record_3 (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class StorageUnitExt_Record_3 implements org.omg.CORBA.portable.IDLEntity {
    public long StorageUnitKey;
    public char[] STUName = new char[0];
    public int STUType;
    public int StuSubtype;
    public int StuFlags;
    public char[] MasterServer = new char[0];
    public long MasterServerKey;
    public char[] MediaServer = new char[0];
    public String[] MediaServerSeq = new String[0];
    public char[] NdmpAttachHost = new char[0];
    public long NdmpAttachHostKey;
    public char[] DiskGroupName = new char[0];
    public int DiskGroupFlags;
    public long DiskGroupFlagsExt;
    public int Disk_Flags;
    public int Disk_State;
    public char[] DriveGroupName = new char[0];
    public char[] AbsolutePath = new char[0];
    public int ActiveJobs;
    public int ConcurrentJobs;
    public int Density;
    public int RobotType;
    public int RobotNumber;
    public int MaxFragmentSize;
    public int MaxMultiplexing;
    public int InitialMultiplexing;
    public int OkOnRoot;
    public int OnDemandOnly;
    public int Throttle;
    public int HighWaterMark;
    public int LowWaterMark;
    public long FreeSpace;
    public long PotentialFreeSpace;
    public long TotalCapacity;
    public long CreatedDateTime;
    public long LastModifiedDateTime;
    public long LastSelectedTime;
    public boolean b_STUName;
    public boolean b_MasterServer;
    public boolean b_ConcurrentJobs;
    public boolean b_MaxFragmentSize;
    public boolean b_OnDemandOnly;
    public boolean b_StuFlags;
    public boolean b_DiskGroupName;
    public boolean b_MediaServerSeq;

    public StorageUnitExt_Record_3() {
    }
}
