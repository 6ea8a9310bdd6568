// Stand-in for the service layer's CORBA value type PolicyAttributes: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class PolicyAttributes implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public int clientType;
    public boolean active;
    public String residence;
    public boolean isResidenceStorageService;
    public String pool;
    public String dataClassificationName;
    public String keyword;
    public int priority;
    public int maxJobsPerPolicy;
    public boolean checkPoint;
    public int checkPointInterval;
    public boolean clientCompress;
    public int clientEncrypt;
    public boolean followNFSMounts;
    public boolean crossMountPoints;
    public int collectTIRInfo;
    public boolean collectBMRInfo;
    public boolean blockIncr;
    public boolean streaming;
    public int frozenImage;
    public boolean ifrfr;
    public boolean isGranularRestore;
    public boolean offHostBackup;
    public boolean pfiEnabled;
    public boolean useAltClient;
    public String altClientName;
    public boolean useDataMover;
    public int dataMoverType;
    public int useVirtualMachine;
    public String hyperVServer;
    public String snapshotMethod;
    public String snapshotMethodArgs;
    public int ignoreClientDirect;
    public int exchangeBackupSource;
    public String[] preferredServers;
}
