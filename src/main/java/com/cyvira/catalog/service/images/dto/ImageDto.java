package com.cyvira.catalog.service.images.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.nbenums.domain.enums.BackupCopyType;
import com.cyvira.nbenums.domain.enums.CompressionType;
import com.cyvira.nbenums.domain.enums.DteMode;
import com.cyvira.nbenums.domain.enums.EncryptionType;
import com.cyvira.nbenums.domain.enums.ImageType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbenums.domain.enums.VmImageType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

/**
 * General representation of an nbu image used for Json API
 *
 */
@Type(value = ImageResourceType.IMAGE_TYPE, path = "/catalog/images/{id}")
public class ImageDto extends CyviRaResource {

    /**
     * Shared by every instance, so the feature check in getdteMode gives the same answer for all
     * images at the time of the call.
     */
    private static FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * This value is the JSON API resource id, and the resource path substitutes it for {id}, so an
     * image without a backupId has no addressable path.
     */
    @Id
    private String backupId;

    /** The BackupPolicyType */
    private String policyType;
    /** The client name */
    private String clientName;
    /** The BackupPolicyName */
    private String policyName;
    /** The type of Schedule */
    private ScheduleType scheduleType;
    /** The Backup Copy Type */
    private BackupCopyType backupCopyType;
    /** The BackupTime */
    private Date backupTime;
    /** The status */
    private int backupStatus;
    /** The Block Incremental FullTime */
    private Date blockIncrementalFullTime;
    /** The Client Charset */
    private int clientCharset;
    /** Is compressed */
    private boolean compression;
    /** The Content File */
    private String contentFile;
    /** The Content File Size */
    private String contentFileSize;
    /** Is the content file compressed */
    private CompressionType contentFileCompressed;
    /** Image Creator */
    private String creator;
    /** the Data Classification */
    private String dataClassification;
    /** The Disaster Recovery (DR) media list */
    private List<String> drMediaList;
    /** The ElapsedTime in seconds */
    private int elapsedTimeSeconds;
    /** Image Encryption Type */
    private EncryptionType encryption;
    /** The ExpirationTime */
    private Date expiration;
    /** The ExtendedSecurityInfo */
    private boolean extendedSecurityInfo;
    /** Is this a file system */
    private boolean fileSystemOnly;
    /** The Fragments of the Image */
    private List<FragmentDto> fragments;
    /** the ImageDumpLevel */
    private int imageDumpLevel;
    /** The ImageType */
    private ImageType imageType;
    /** The JobId of the backup */
    private int jobId;
    /** The number of kilo bytes **/
    private long kbytes;
    /** The KeyWord */
    private String keyword;
    /** The total data tansfered */
    private long kbytesDataTransferred;
    /**  Is this a Multiplexed Image */
    private boolean mpx;
    /** Number of copies for the Policy */
    private int numCopies;
    /** Number of Files in the Image */
    private int numFiles;
    /** The number of Fragments in the Image */
    private int numberFragments;
    /** The OriginMasterServer */
    private String originMasterServer;
    /** The PFI Type */
    private int pfiType;
    /** The primaryCopy */
    private int primaryCopy;
    /** The proxy Client Name */
    private String proxyClient;
    /** The remote Expiration Time */
    private long remoteExpiration;
    /** The retention Level for the image */
    private int retentionLevel;
    /** The policy schedule Name */
    private String scheduleName;
    /** The SLP version */
    private int slpVersion;
    /** The snapshot time */
    private Date snapshotTime;
    /**  Is the SLP operation complete */
    private int slpCompleted;
    /**  The slp name */
    private String slpName;
    /** The TIR Expiration time */
    private long tirExpiration;
    /** The version number for this Image */
    private int version;
    /** The Provider Generated Id; backup object Id */
    private String providerGeneratedId;
    /** The VmImageType */
    private VmImageType vmType;
    /** The VmwareImageDto  */
    @Relationship(ImageResourceType.VMWARE_IMAGE_TYPE)
    private VmwareImageDto vmwareImage;
    /** The DTE Mode */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    DteMode dteMode;

    /**
     * Constructor, sets api serialization to exclude the "vmwareImage" field
     */
    public ImageDto()
    {
        // Every other constructor delegates here, so the vmwareImage relationship is left out of
        // serialized output by default, even when vmwareImage is set, unless these settings are
        // replaced later.
        this.setSerializationSettings(new SerializationSettings.Builder()
                                          .excludedRelationships(ImageResourceType.VMWARE_IMAGE_TYPE)
                                          .build());
    }

    /**
     * Constructor with BackupId
     * @param backupId
     */
    public ImageDto(String backupId)
    {
        // Calls the no-argument constructor first so the relationship exclusion applies before any
        // field is assigned.
        this();
        this.backupId = backupId;
    }

    /**
     * Constructor for few parameters
     *
     * @param backupId
     * @param policyType
     * @param clientName
     * @param policyName
     * @param scheduleType
     */
    public ImageDto(String backupId, String policyType, String clientName, String policyName, ScheduleType scheduleType)
    {
        // Calls the no-argument constructor so this partial image gets the same serialization
        // settings as a full one; all fields not passed here keep their Java defaults (null, 0 or
        // false).
        this();
        this.backupId = backupId;
        this.policyType = policyType;
        this.clientName = clientName;
        this.policyName = policyName;
        this.scheduleType = scheduleType;
    }

    /**
     * Constructor with contents of Image
     *
     * @param backupId
     * @param backupCopyType
     * @param backupTime
     * @param backupStatus
     * @param blockIncrementalFullTime
     * @param clientCharset
     * @param clientName
     * @param policyType
     * @param compression
     * @param contentFile
     * @param contentFileSize
     * @param contentFileCompressed
     * @param creator
     * @param dataClassification
     * @param drMediaList
     * @param elapsedTimeSeconds
     * @param encryption
     * @param expiration
     * @param extendedSecurityInfo
     * @param fileSystemOnly
     * @param fragments
     * @param imageDumpLevel
     * @param imageType
     * @param jobId
     * @param kbytes
     * @param keyword
     * @param kbytesDataTransferred
     * @param mpx
     * @param numCopies
     * @param numFiles
     * @param numberFragments
     * @param originMasterServer
     * @param pfiType
     * @param policyName
     * @param primaryCopy
     * @param proxyClient
     * @param remoteExpiration
     * @param retentionLevel
     * @param scheduleName
     * @param scheduleType
     * @param slpVersion
     * @param snapshotTime
     * @param slpCompleted
     * @param slpName
     * @param tirExpiration
     * @param version
     */
    public ImageDto(String backupId, BackupCopyType backupCopyType, Date backupTime, int backupStatus,
                    Date blockIncrementalFullTime, int clientCharset, String clientName, String policyType,
                    boolean compression, String contentFile, String contentFileSize,
                    CompressionType contentFileCompressed, String creator, String dataClassification,
                    List<String> drMediaList, int elapsedTimeSeconds, EncryptionType encryption,
                    Date expiration, boolean extendedSecurityInfo, boolean fileSystemOnly,
                    List<FragmentDto> fragments, int imageDumpLevel, ImageType imageType, int jobId, long kbytes,
                    String keyword, long kbytesDataTransferred, boolean mpx, int numCopies, int numFiles,
                    int numberFragments, String originMasterServer, int pfiType, String policyName, int primaryCopy,
                    String proxyClient, long remoteExpiration, int retentionLevel, String scheduleName,
                    ScheduleType scheduleType, int slpVersion, Date snapshotTime, int slpCompleted, String slpName,
                    long tirExpiration, int version)
    {
        // Calls the no-argument constructor so the exclusion of the vmwareImage relationship is
        // not lost. Parameters are stored as given, with no null checks or copies, so a caller
        // that changes drMediaList or fragments afterward also changes this object.
        // providerGeneratedId, vmType, vmwareImage and dteMode stay unset here.
        this();
        this.backupId = backupId;
        this.policyType = policyType;
        this.clientName = clientName;
        this.policyName = policyName;
        this.scheduleType = scheduleType;
        this.backupCopyType = backupCopyType;
        this.backupTime = backupTime;
        this.backupStatus = backupStatus;
        this.blockIncrementalFullTime = blockIncrementalFullTime;
        this.clientCharset = clientCharset;
        this.compression = compression;
        this.contentFile = contentFile;
        this.contentFileSize = contentFileSize;
        this.contentFileCompressed = contentFileCompressed;
        this.creator = creator;
        this.dataClassification = dataClassification;
        this.drMediaList = drMediaList;
        this.elapsedTimeSeconds = elapsedTimeSeconds;
        this.encryption = encryption;
        this.expiration = expiration;
        this.extendedSecurityInfo = extendedSecurityInfo;
        this.fileSystemOnly = fileSystemOnly;
        this.fragments = fragments;
        this.imageDumpLevel = imageDumpLevel;
        this.imageType = imageType;
        this.jobId = jobId;
        this.kbytes = kbytes;
        this.keyword = keyword;
        this.kbytesDataTransferred = kbytesDataTransferred;
        this.mpx = mpx;
        this.numCopies = numCopies;
        this.numFiles = numFiles;
        this.numberFragments = numberFragments;
        this.originMasterServer = originMasterServer;
        this.pfiType = pfiType;
        this.primaryCopy = primaryCopy;
        this.proxyClient = proxyClient;
        this.remoteExpiration = remoteExpiration;
        this.retentionLevel = retentionLevel;
        this.scheduleName = scheduleName;
        this.slpVersion = slpVersion;
        this.snapshotTime = snapshotTime;
        this.slpCompleted = slpCompleted;
        this.slpName = slpName;
        this.tirExpiration = tirExpiration;
        this.version = version;

    }

    /**
     * Same as the previous constructor, with dteMode added as the last argument. Whether dteMode
     * is serialized still depends on the feature toggle checked in getdteMode.
     */
    public ImageDto(final String backupId, final BackupCopyType backupCopyType, final Date backupTime,
                    final int backupStatus, final Date blockIncrementalFullTime, final int clientCharset,
                    final String clientName, final String policyType, final boolean compression,
                    final String contentFile, final String contentFileSize,
                    final CompressionType contentFileCompressed, final String creator,
                    final String dataClassification, final List<String> drMediaList, final int elapsedTimeSeconds,
                    final EncryptionType encryption, final Date expiration, final boolean extendedSecurityInfo,
                    final boolean fileSystemOnly, final List<FragmentDto> fragments, final int imageDumpLevel,
                    final ImageType imageType, final int jobId, final long kbytes, final String keyword,
                    final long kbytesDataTransferred, final boolean mpx, final int numCopies, final int numFiles,
                    final int numberFragments, final String originMasterServer, final int pfiType,
                    final String policyName, final int primaryCopy, final String proxyClient,
                    final long remoteExpiration, final int retentionLevel, final String scheduleName,
                    final ScheduleType scheduleType, final int slpVersion, final Date snapshotTime,
                    final int slpCompleted, final String slpName, final long tirExpiration, final int version,
                    final DteMode dteMode) {
        // Calls the no-argument constructor first so this constructor also keeps the vmwareImage
        // relationship excluded.
        this();
        this.backupId = backupId;
        this.policyType = policyType;
        this.clientName = clientName;
        this.policyName = policyName;
        this.scheduleType = scheduleType;
        this.backupCopyType = backupCopyType;
        this.backupTime = backupTime;
        this.backupStatus = backupStatus;
        this.blockIncrementalFullTime = blockIncrementalFullTime;
        this.clientCharset = clientCharset;
        this.compression = compression;
        this.contentFile = contentFile;
        this.contentFileSize = contentFileSize;
        this.contentFileCompressed = contentFileCompressed;
        this.creator = creator;
        this.dataClassification = dataClassification;
        this.drMediaList = drMediaList;
        this.elapsedTimeSeconds = elapsedTimeSeconds;
        this.encryption = encryption;
        this.expiration = expiration;
        this.extendedSecurityInfo = extendedSecurityInfo;
        this.fileSystemOnly = fileSystemOnly;
        this.fragments = fragments;
        this.imageDumpLevel = imageDumpLevel;
        this.imageType = imageType;
        this.jobId = jobId;
        this.kbytes = kbytes;
        this.keyword = keyword;
        this.kbytesDataTransferred = kbytesDataTransferred;
        this.mpx = mpx;
        this.numCopies = numCopies;
        this.numFiles = numFiles;
        this.numberFragments = numberFragments;
        this.originMasterServer = originMasterServer;
        this.pfiType = pfiType;
        this.primaryCopy = primaryCopy;
        this.proxyClient = proxyClient;
        this.remoteExpiration = remoteExpiration;
        this.retentionLevel = retentionLevel;
        this.scheduleName = scheduleName;
        this.slpVersion = slpVersion;
        this.snapshotTime = snapshotTime;
        this.slpCompleted = slpCompleted;
        this.slpName = slpName;
        this.tirExpiration = tirExpiration;
        this.version = version;
        this.dteMode = dteMode;
    }

    /**
     * Returns the backup ID
     * @return the backupId
     */
    public String getBackupId()
    {
        return backupId;
    }

    public void setBackupId(String backupId)
    {
        this.backupId = backupId;
    }

    /**
     * Returns the BackupPolicyType
     * @return the BackupPolicy Type
     */
    public String getPolicyType()
    {
        return policyType;
    }

    public void setPolicyType(String policyType)
    {
        this.policyType = policyType;
    }

    /**
     * Returns the client name
     * @return the client name
     */
    public String getClientName()
    {
        return clientName;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    /**
     * Returns the BackupPolicyName
     * @return BackupPolicyName
     */
    public String getPolicyName()
    {
        return policyName;
    }

    public void setPolicyName(String policyName)
    {
        this.policyName = policyName;
    }

    /**
     * Returns the type of Schedule
     * @return the ScheduleType
     */
    public ScheduleType getScheduleType()
    {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType)
    {
        this.scheduleType = scheduleType;
    }

    /**
     * Returns the BackupCopy Type
     * @return the BackupCopyType
     */
    public BackupCopyType getBackupCopyType()
    {
        return backupCopyType;
    }

    public void setBackupCopyType(BackupCopyType backupCopyType)
    {
        this.backupCopyType = backupCopyType;
    }

    /**
     * Returns the BackupTime
     * @return the backupTime
     */
    public Date getBackupTime()
    {
        return backupTime;
    }

    public void setBackupTime(Date backupTime)
    {
        this.backupTime = backupTime;
    }

    /**
     * Returns the backup status
     * @return the backupStatus
     */
    public int getBackupStatus()
    {
        return backupStatus;
    }

    public void setBackupStatus(int backupStatus)
    {
        this.backupStatus = backupStatus;
    }

    /**
     * Returns the Block Incremental FullTime
     * @return the blockIncrementalFullTime
     */
    public Date getBlockIncrementalFullTime()
    {
        return blockIncrementalFullTime;
    }

    public void setBlockIncrementalFullTime(Date blockIncrementalFullTime)
    {
        this.blockIncrementalFullTime = blockIncrementalFullTime;
    }

    /**
     * Returns the Client Charset
     * @return the clientCharset
     */
    public int getClientCharset()
    {
        return clientCharset;
    }

    public void setClientCharset(int clientCharset)
    {
        this.clientCharset = clientCharset;
    }

    /**
     * Is compressed
     * @return the compression
     */
    public boolean isCompression()
    {
        return compression;
    }

    public void setCompression(boolean compression)
    {
        this.compression = compression;
    }

    /**
     * Returns the Content File
     * @return the contentFile
     */
    public String getContentFile()
    {
        return contentFile;
    }

    public void setContentFile(String contentFile)
    {
        this.contentFile = contentFile;
    }

    /**
     * Returns the Content File Size
     * @return the contentFileSize
     */
    public String getContentFileSize()
    {
        return contentFileSize;
    }

    public void setContentFileSize(String contentFileSize)
    {
        this.contentFileSize = contentFileSize;
    }

    /**
     * Is Content File compressed
     * @return the contentFileCompressed
     */
    public CompressionType getContentFileCompressed()
    {
        return contentFileCompressed;
    }

    public void setContentFileCompressed(CompressionType contentFileCompressed)
    {
        this.contentFileCompressed = contentFileCompressed;
    }

    /**
     * Image Creator
     * @return the creator
     */
    public String getCreator()
    {
        return creator;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    /**
     * Returns the Data Classification
     * @return the dataClassification
     */
    public String getDataClassification()
    {
        return dataClassification;
    }

    public void setDataClassification(String dataClassification)
    {
        this.dataClassification = dataClassification;
    }

    /**
     * Returns the DR media list
     * @return the drMediaList
     */
    public List<String> getDrMediaList()
    {
        return drMediaList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * object.
     */
    public void setDrMediaList(List<String> drMediaList)
    {
        this.drMediaList = drMediaList;
    }

    /**
     * Returns the ElapsedTime in seconds
     * @return the elapsedTimeSeconds
     */
    public int getElapsedTimeSeconds()
    {
        return elapsedTimeSeconds;
    }

    public void setElapsedTimeSeconds(int elapsedTimeSeconds)
    {
        this.elapsedTimeSeconds = elapsedTimeSeconds;
    }

    /**
     * Returns the encryption Type
     * @return the encryption
     */
    public EncryptionType getEncryption()
    {
        return encryption;
    }

    public void setEncryption(EncryptionType encryption)
    {
        this.encryption = encryption;
    }

    /**
     * Returns the ExpirationTime
     * @return the expiration
     */
    public Date getExpiration()
    {
        return expiration;
    }

    public void setExpiration(Date expiration)
    {
        this.expiration = expiration;
    }

    /**
     * Returns the extendedSecurityInfo
     * @return the extendedSecurityInfo
     */
    public boolean isExtendedSecurityInfo()
    {
        return extendedSecurityInfo;
    }

    public void setExtendedSecurityInfo(boolean extendedSecurityInfo)
    {
        this.extendedSecurityInfo = extendedSecurityInfo;
    }

    /**
     * Is a file system
     * @return the fileSystemOnly
     */
    public boolean isFileSystemOnly()
    {
        return fileSystemOnly;
    }

    public void setFileSystemOnly(boolean fileSystemOnly)
    {
        this.fileSystemOnly = fileSystemOnly;
    }

    /**
     * Get the fragments
     * @return list of fragments
     */
    public List<FragmentDto> getFragments() {
        return fragments;
    }

    /**
     * Stores the caller's list as given; the list is not checked against numberFragments, so the
     * two can disagree.
     */
    public void setFragments(List<FragmentDto> fragments) {
        this.fragments = fragments;
    }

    /**
     * Returns the ImageDumpLevel
     * @return the imageDumpLevel
     */
    public int getImageDumpLevel()
    {
        return imageDumpLevel;
    }

    public void setImageDumpLevel(int imageDumpLevel)
    {
        this.imageDumpLevel = imageDumpLevel;
    }

    /**
     * Returns the ImageType
     * @return the imageType
     */
    public ImageType getImageType()
    {
        return imageType;
    }

    public void setImageType(ImageType imageType)
    {
        this.imageType = imageType;
    }

    /**
     * Returns the Job Id
     * @return the jobId
     */
    public int getJobId()
    {
        return jobId;
    }

    public void setJobId(int jobId)
    {
        this.jobId = jobId;
    }

    /**
     * Returns the number of kilo bytes
     * @return the kbytes
     */
    public long getKbytes()
    {
        return kbytes;
    }

    public void setKbytes(long kbytes)
    {
        this.kbytes = kbytes;
    }

    /**
     * Returns the Keyword
     * @return the keyword
     */
    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    /**
     * Returns the kiloBytesTransferred
     * @return the kbytesDataTransferred
     */
    public long getKbytesDataTransferred()
    {
        return kbytesDataTransferred;
    }

    public void setKbytesDataTransferred(long kbytesDataTransferred)
    {
        this.kbytesDataTransferred = kbytesDataTransferred;
    }

    /**
     * Is a MultiplexImage
     * @return the mpx
     */
    public boolean isMpx()
    {
        return mpx;
    }

    public void setMpx(boolean mpx)
    {
        this.mpx = mpx;
    }

    /**
     * Returns the number of copies
     * @return the numCopies
     */
    public int getNumCopies()
    {
        return numCopies;
    }

    public void setNumCopies(int numCopies)
    {
        this.numCopies = numCopies;
    }

    /**
     * Returns the number of files
     * @return the numFiles
     */
    public int getNumFiles()
    {
        return numFiles;
    }

    public void setNumFiles(int numFiles)
    {
        this.numFiles = numFiles;
    }

    /**
     * Returns the number of Fragments
     * @return the numberFragments
     */
    public int getNumberFragments()
    {
        return numberFragments;
    }

    /**
     * Set separately from the fragments list, so the count and the list can get out of step.
     */
    public void setNumberFragments(int numberFragments)
    {
        this.numberFragments = numberFragments;
    }

    /**
     * Returns the OriginMasterServer
     * @return the originMasterServer
     */
    public String getOriginMasterServer()
    {
        return originMasterServer;
    }

    public void setOriginMasterServer(String originMasterServer)
    {
        this.originMasterServer = originMasterServer;
    }

    /**
     * Returns the PFI Type
     * @return the pfiType
     */
    public int getPfiType()
    {
        return pfiType;
    }

    public void setPfiType(int pfiType)
    {
        this.pfiType = pfiType;
    }

    /**
     * Returns the primary copy
     * @return the primaryCopy
     */
    public int getPrimaryCopy()
    {
        return primaryCopy;
    }

    public void setPrimaryCopy(int primaryCopy)
    {
        this.primaryCopy = primaryCopy;
    }

    /**
     * Returns the proxyClient name
     * @return the proxyClient
     */
    public String getProxyClient()
    {
        return proxyClient;
    }

    public void setProxyClient(String proxyClient)
    {
        this.proxyClient = proxyClient;
    }

    /**
     * Returns the remote Expiration Time
     * @return the remoteExpiration
     */
    public long getRemoteExpiration()
    {
        return remoteExpiration;
    }

    public void setRemoteExpiration(long remoteExpiration)
    {
        this.remoteExpiration = remoteExpiration;
    }

    /**
     * Returns the retention Level
     * @return the retentionLevel
     */
    public int getRetentionLevel()
    {
        return retentionLevel;
    }

    public void setRetentionLevel(int retentionLevel)
    {
        this.retentionLevel = retentionLevel;
    }

    /**
     * Returns the ScheduleName
     * @return the scheduleName
     */
    public String getScheduleName()
    {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName)
    {
        this.scheduleName = scheduleName;
    }

    /**
     * Returns the SlpVersion
     * @return the slpVersion
     */
    public int getSlpVersion()
    {
        return slpVersion;
    }

    public void setSlpVersion(int slpVersion)
    {
        this.slpVersion = slpVersion;
    }

    /**
     * Returns the snapshot time
     * @return the snapshotTime
     */
    public Date getSnapshotTime()
    {
        return snapshotTime;
    }

    public void setSnapshotTime(Date snapshotTime)
    {
        this.snapshotTime = snapshotTime;
    }

    /**
     * Returns the SLP completion status
     * @return the slpCompleted
     */
    public int getSlpCompleted()
    {
        return slpCompleted;
    }

    public void setSlpCompleted(int slpCompleted)
    {
        this.slpCompleted = slpCompleted;
    }

    /**
     * Returns the SLP name
     * @return the slpName
     */
    public String getSlpName()
    {
        return slpName;
    }

    public void setSlpName(String slpName)
    {
        this.slpName = slpName;
    }

    /**
     * Returns the tir expiration
     * @return the tir Expiration
     */
    public long getTirExpiration()
    {
        return tirExpiration;
    }

    public void setTirExpiration(long tirExpiration)
    {
        this.tirExpiration = tirExpiration;
    }

    /**
     * Returns the backup version
     * @return the version
     */
    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * @return VmwareImage that matches this image; can be null if there is no matching
     */
    public VmwareImageDto getVmwareImage() {
        return vmwareImage;
    }

    /**
     * Setting this value alone does not put the relationship into the JSON, because the default
     * serialization settings exclude it.
     */
    public void setVmwareImage(VmwareImageDto vmwareImage) {
        this.vmwareImage = vmwareImage;
    }

    /**
     *
     * @return The Provider Generated Id
     */
    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    /**
     *
     * @return VM type of the image
     */
    public VmImageType getVmType() {
        return vmType;
    }

    public void setVmType(VmImageType vmType) {
        this.vmType = vmType;
    }

    /**
     *
     * @return DTE Mode, or null if the feature is disabled
     */
    @JsonProperty("dteMode")
    public DteMode getdteMode() {
        // Feature 1 is the toggle that gates dteMode. When it is off, this returns null even if a
        // value was stored, and NON_NULL on the field then drops dteMode from the JSON. The toggle
        // is checked on every call, so the same object can serialize differently when the toggle
        // changes.
        if (featureToggle.isFeatureEnabled(1))
        {
            return dteMode;
        }else{
            // Return dteMode as null if feature is disabled to avoid adding the field to the response JSON
            return null;
        }
    }

    /**
     * The stored value is kept whatever the toggle says; only the getter checks the feature.
     */
    public void setdteMode(DteMode dteMode)
    {
        this.dteMode = dteMode;
    }
}
