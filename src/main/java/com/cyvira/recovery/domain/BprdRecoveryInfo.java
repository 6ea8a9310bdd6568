package com.cyvira.recovery.domain;

import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class BprdRecoveryInfo.
 * <p>Recovery request values that are serialized into a bprd buffer.</p>
 */
public class BprdRecoveryInfo {

    /** contains the feature toggle instance */
    @Autowired
    public FeatureToggle featureToggle = new DefaultFeatureToggle();

    /** The owner name. */
    private String ownerName;

    /** The group name. */
    private String groupName;

    /** The client name. */
    private String clientName;

    /** The requesting host. */
    private String requestingHost;

    /** The destination host. */
    private String destinationHost;

    /** The client name bp.conf. */
    private String clientNameBpConf;

    /** The progress file. */
    private String progressFile;

    /** The rename file. */
    private String renameFile;

    /** The class name. */
    private String className;

    /** The keyword length. */
    private long keywordLength;

    /** The keyword. */
    private String keyword;

    /** The current date in unix. */
    private long currentDateInUnix;

    /** Start date of command execution on client side */
    private long cmdStartDateInUnix;

    /** End date of command execution on client side */
    private long cmdEndDateInUnix;
    
    /** The unix time. */
    private long unixTime;

    /** The time type. */
    private int timeType;

    /** The keep. */
    private int keep;

    /** The restore retries. */
    private int restoreRetries;

    /** The raw restore. */
    private int rawRestore;

    /** The rename link. */
    private int renameLink;

    /** The schedule type. */
    private int scheduleType;

    /** The user interface. */
    private int userInterface;

    /** The client type. */
    private int clientType;

    /** The file system. */
    private int fileSystem;

    /** The password uid. */
    private int passwordUID;

    /** The group id. */
    private int groupID;

    /** The restore format. */
    private int restoreFormat;

    /** The true image. */
    private int trueImage;

    /** The monitor. */
    private int monitor;

    /** The message locale. */
    private String messageLocale;

    /** The time locale. */
    private String timeLocale;

    /** The client type locale. */
    private String clientTypeLocale;

    /** The collate locale. */
    private String collateLocale;

    /** The numeric locale. */
    private String numericLocale;

    /** The acknowledge list. */
    private int acknowledgeList;

    /** The progress logging. */
    private int progressLogging;

    /** The host free browse allow. */
    private int hostFreeBrowseAllow;

    /** The mpx restore. */
    private int mpxRestore;

    /** The client flops. */
    private int clientFlops;

     /** The proxy copy. */
    private int proxyCopy;

    /** The secondary restore. */
    private int secondaryRestore;

    /** The commit. */
    private int commit;

    /** The directory byte count. */
    private int directoryByteCount;

    /** The directory. */
    private String directory;

    /** The mount database. */
    private int mountDatabase;

    /** The redirection path byte count (BE). */
    private long redirectionPathByteCountBE;

    /** The redirection path (BE). */
    private String redirectionPathBE;

    /** The generate eng logs. */
    private int generateEngLogs;

    /** The alternate buffer. */
    private int altBuffer;

    /**  The restore security*/
    private int restoreSecurity;

    /** The redirection server sharepoint byte count. */
    private long redirectionServerSharepointByteCount;

    /** The redirection server sharepoint. */
    private int redirectionServerSharepoint;

    /** The granular restore. */
    private int granularRestore;

    /** The restore copy number. */
    private int restoreCopyNumber;

    /** The federated restore. */
    private int federatedRestore;
    
    /** The verbose. */
    private int verbose;
    
    /** The vm opts. */
    private int vmOpts;

    /**  The additional VM options */
    private long additionalVMOpts;

    /** The vm server. */
    private String vmServer;

    /** The priority. */
    private int priority;

    /**  The SPS restore options */
    private int spsRestoreOpts;

    /** The unused_5. */
    private int unused5;

    /** The unused_6. */
    private int unused6;

    /** The unused_7. */
    private int unused7;

    /** The disk media server. */
    private String diskMediaServer;

    /** The unused_9. */
    private String unused9;

    /** The vhd file name. */
    private String vhdFileName;

    /** The vhd type. */
    private int vhdType;

    /** The VHD disk size */
    private long vhdDiskSize;

    /** The delete on failure */
    private int deleteOnFailure;

    /** The instant recovery request */
    private int irRequest;

    /** The Length of temp write location passed by the user */
    private long tempWriteLocLength;

    /** The temp write location passed by the user */
    private String tempWriteLoc;

    /**  The optimized */
    private int optimized;

    /**  The cloud destination */
    private String cloudDestination;

    /**  The cloudpointserver */
    private String cloudPointServer;
    
    /**  The recovery type */
    private String recoveryType;

    /**  The cloud restore options */
    private int cloudRestoreOpts;

    /**  The recovery object */
    private String recoveryObject;

    /**  The recovery options */
    private String recoveryOptions;

    /**
     * Instantiates a new bprd recovery info.
     *
     * @param builder the builder
     */
    private BprdRecoveryInfo(BprdRecoveryInfoBuilder builder) {
        // Every value is copied from the builder when build() runs. Fields the caller never set
        // arrive as Java defaults: null for strings and 0 for numbers.
        ownerName = builder.ownerName;
        groupName = builder.groupName;
        clientName = builder.clientName;
        requestingHost = builder.requestingHost;
        destinationHost = builder.destinationHost;
        clientNameBpConf = builder.clientNameBpConf;
        progressFile = builder.progressFile;

        renameFile = builder.renameFile;
        className = builder.className;
        keywordLength = builder.keywordLength;
        keyword = builder.keyword;
        currentDateInUnix = builder.currentDateInUnix;
        cmdStartDateInUnix = builder.cmdStartDateInUnix;
        cmdEndDateInUnix = builder.cmdEndDateInUnix;
        unixTime = builder.unixTime;
        timeType = builder.timeType;

        keep = builder.keep;
        restoreRetries = builder.restoreRetries;
        rawRestore = builder.rawRestore;
        renameLink = builder.renameLink;
        scheduleType = builder.scheduleType;
        userInterface = builder.userInterface;
        clientType = builder.clientType;
        fileSystem = builder.fileSystem;
        passwordUID = builder.passwordUID;
        groupID = builder.groupID;

        restoreFormat = builder.restoreFormat;
        trueImage = builder.trueImage;
        monitor = builder.monitor;
        messageLocale = builder.messageLocale;
        timeLocale = builder.timeLocale;
        clientTypeLocale = builder.clientTypeLocale;
        collateLocale = builder.collateLocale;
        numericLocale = builder.numericLocale;
        acknowledgeList = builder.acknowledgeList;

        // These four values come from builder constants, not builder fields. Every instance
        // therefore carries progressLogging 1, hostFreeBrowseAllow 0, mpxRestore 1 and
        // secondaryRestore 0, and no builder call can change them.
        progressLogging = BprdRecoveryInfoBuilder.PROGRESS_LOGGING;
        hostFreeBrowseAllow = BprdRecoveryInfoBuilder.HOST_FREE_BROWSE_ALLOW;
        mpxRestore = BprdRecoveryInfoBuilder.MPX_RESTORE;
        clientFlops = builder.clientFlops;
        proxyCopy = builder.proxyCopy;
        secondaryRestore = BprdRecoveryInfoBuilder.SECONDARY_RESTORE;
        commit = builder.commit;

        directoryByteCount = builder.directoryByteCount;
        directory = builder.directory;
        mountDatabase = builder.mountDatabase;
        // The byte count and the path are copied independently. Nothing in this class derives a
        // count from its string, so the caller sets both to consistent values. The same holds for
        // directoryByteCount, keywordLength, tempWriteLocLength and the sharepoint count.
        redirectionPathByteCountBE = builder.redirectionPathByteCountBE;
        redirectionPathBE = builder.redirectionPathBE;
        generateEngLogs = builder.generateEngLogs;

        // altBuffer is always 0 for the same reason: the builder exposes no setter for it.
        altBuffer = BprdRecoveryInfoBuilder.ALT_BUFFER;
        restoreSecurity = builder.restoreSecurity;

        redirectionServerSharepointByteCount = builder.redirectionServerSharepointByteCount;
        redirectionServerSharepoint = builder.redirectionServerSharepoint;

        granularRestore = builder.granularRestore;
        restoreCopyNumber = builder.restoreCopyNumber;
        federatedRestore = builder.federatedRestore;
        verbose = builder.verbose;

        vmOpts = builder.vmOpts;
        additionalVMOpts = builder.additionalVMOpts;
        vmServer = builder.vmServer;
        priority = builder.priority;
        spsRestoreOpts = builder.spsRestoreOpts;
        // The unused slots are fixed at 0, 0, 0 and "NONE". They still occupy their positions in
        // both buffer layouts, which keeps the later fields at their expected offsets.
        unused5 = BprdRecoveryInfoBuilder.UNUSED_5;
        unused6 = BprdRecoveryInfoBuilder.UNUSED_6;
        unused7 = BprdRecoveryInfoBuilder.UNUSED_7;
        diskMediaServer = builder.diskMediaServer;
        unused9 = BprdRecoveryInfoBuilder.UNUSED_9;

        vhdFileName = builder.vhdFileName;
        vhdType = builder.vhdType;
        vhdDiskSize = builder.vhdDiskSize;
        deleteOnFailure = builder.deleteOnFailure;
        irRequest = builder.irRequest;
        tempWriteLocLength = builder.tempWriteLocLength;
        tempWriteLoc = builder.tempWriteLoc;
        optimized = builder.optimized;
        cloudDestination = builder.cloudDestination;
        cloudPointServer = builder.cloudPointServer;
        recoveryType = builder.recoveryType;
        cloudRestoreOpts = builder.cloudRestoreOpts;
        recoveryObject = builder.recoveryObject;
        recoveryOptions = builder.recoveryOptions;
    }

    /**
     * Gets the keep.
     *
     * @return the keep
     */
    public int getKeep() {
        return keep;
    }

    /**
     * Gets the client name.
     *
     * @return the client name
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * Gets the client name bp conf.
     *
     * @return the client name bp conf
     */
    public String getClientNameBpConf() {
        return clientNameBpConf;
    }

    /**
     * Gets the verbose.
     *
     * @return the verbose
     */
    public int getVerbose() {
        return verbose;
    }

    /**
     * Gets the restore retries.
     *
     * @return the restore retries
     */
    public int getRestoreRetries() {
        return restoreRetries;
    }

    /**
     * Gets the progress file.
     *
     * @return the progress file
     */
    public String getProgressFile() {
        return progressFile;
    }

    /**
     * Gets the rename file.
     *
     * @return the rename file
     */
    public String getRenameFile() {
        return renameFile;
    }

    /**
     * Gets the class name.
     *
     * @return the class name
     */
    public String getClassName() {
        return className;
    }

    /**
     * Gets the command start date in unix.
     *
     * @return the cmdStartDateInUnix
     */
    public long getCmdStartDateInUnix() {
        return cmdStartDateInUnix;
    }

    /**
     * Gets the command end date in unix.
     *
     * @return the cmdEndDateInUnix
     */
    public long getCmdEndDateInUnix() {
        return cmdEndDateInUnix;
    }

    /**
     * Gets the time type.
     *
     * @return the time type
     */
    public int getTimeType() {
        return timeType;
    }

    /**
     * Gets the raw restore.
     *
     * @return the raw restore
     */
    public int getRawRestore() {
        return rawRestore;
    }

    /**
     * Gets the rename.
     *
     * @return the rename
     */
    public int getRenameLink() {
        return renameLink;
    }

    /**
     * Gets the schedule type.
     *
     * @return the schedule type
     */
    public int getScheduleType() {
        return scheduleType;
    }

    /**
     * Gets the user interface.
     *
     * @return the user interface
     */
    public int getUserInterface() {
        return userInterface;
    }

    /**
     * Gets the client type.
     *
     * @return the client type
     */
    public int getClientType() {
        return clientType;
    }

    /**
     * Gets the file system.
     *
     * @return the file system
     */
    public int getFileSystem() {
        return fileSystem;
    }

    /**
     * Gets the password UID.
     *
     * @return the password UID
     */
    public int getPasswordUID() {
        return passwordUID;
    }

    /**
     * Gets the group ID.
     *
     * @return the group ID
     */
    public int getGroupID() {
        return groupID;
    }

    /**
     * Gets the restore format.
     *
     * @return the restore format
     */
    public int getRestoreFormat() {
        return restoreFormat;
    }

    /**
     * Gets the true image.
     *
     * @return the true image
     */
    public int getTrueImage() {
        return trueImage;
    }

    /**
     * Gets the monitor.
     *
     * @return the monitor
     */
    public int getMonitor() {
        return monitor;
    }

    /**
     * Gets the message locale.
     *
     * @return the message locale
     */
    public String getMessageLocale() {
        return messageLocale;
    }

    /**
     * Gets the time locale.
     *
     * @return the time locale
     */
    public String getTimeLocale() {
        return timeLocale;
    }

    /**
     * Gets the client type locale.
     *
     * @return the client type locale
     */
    public String getClientTypeLocale() {
        return clientTypeLocale;
    }

    /**
     * Gets the collate locale.
     *
     * @return the collate locale
     */
    public String getCollateLocale() {
        return collateLocale;
    }

    /**
     * Gets the numeric locale.
     *
     * @return the numeric locale
     */
    public String getNumericLocale() {
        return numericLocale;
    }

    /**
     * Gets the acknowledge list.
     *
     * @return the acknowledge list
     */
    public int getAcknowledgeList() {
        return acknowledgeList;
    }

    /**
     * Gets the client flops.
     *
     * @return the client flops
     */
    public int getClientFlops() {
        return clientFlops;
    }

    /**
     * Gets the proxy copy.
     *
     * @return the proxy copy
     */
    public int getProxyCopy() {
        return proxyCopy;
    }

    /**
     * Gets the commit.
     *
     * @return the commit
     */
    public int getCommit() {
        return commit;
    }

    /**
     * Gets the directory byte count.
     *
     * @return the directory byte count
     */
    public int getDirectoryByteCount() {
        return directoryByteCount;
    }

    /**
     * Gets the directory.
     *
     * @return the directory
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Gets the mount database.
     *
     * @return the mount database
     */
    public int getMountDatabase() {
        return mountDatabase;
    }

    /**
     * Gets the restore security.
     *
     * @return the restore security
     */
    public int getRestoreSecurity() {
        return restoreSecurity;
    }

    /**
     * Gets the redirection server sharepoint byte count.
     *
     * @return the redirection server sharepoint byte count
     */
    public long getRedirectionServerSharepointByteCount() {
        return redirectionServerSharepointByteCount;
    }

    /**
     * Gets the redirection server sharepoint.
     *
     * @return the redirection server sharepoint
     */
    public int getRedirectionServerSharepoint() {
        return redirectionServerSharepoint;
    }

    /**
     * Gets the granular restore.
     *
     * @return the granular restore
     */
    public int getGranularRestore() {
        return granularRestore;
    }

    /**
     * Gets the restore copy number.
     *
     * @return the restore copy number
     */
    public int getRestoreCopyNumber() {
        return restoreCopyNumber;
    }

    /**
     * Gets the federated restore.
     *
     * @return the federated restore
     */
    public int getFederatedRestore() {
        return federatedRestore;
    }

    /**
     * Gets the vm server.
     *
     * @return the vm server
     */
    public String getVmServer() {
        return vmServer;
    }

    /**
     * Gets the vm opts.
     *
     * @return the vm opts
     */
    public int getVmOpts() {
        return vmOpts;
    }

    /**
     * Gets the Additional VM options.
     *
     * @return the Additional VM options
     */
    public long getAdditionalVMOpts() {
        return additionalVMOpts;
    }

    /**
     * Gets the priority.
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Gets the sps restore opts.
     *
     * @return the sps restore opts
     */
    public int getSpsRestoreOpts() {
        return spsRestoreOpts;
    }

    /**
     * Gets the instant recovery request.
     *
     * @return the instant recovery request
     */
    public int getIRRequest() {
        return irRequest;
    }

    /**
     * Gets the length of the temp write location passed by user.
     *
     * @return the length of the temp write location passed by user.
     */
    public long getTempWriteLocLength() {
        return tempWriteLocLength;
    }

    /**
     * Gets the temp write location passed by user.
     *
     * @return the temp write location passed by user.
     */
    public String getTempWriteLoc() {
        return tempWriteLoc;
    }

    /**
     * Gets the optimized.
     *
     * @return the optimized
     */
    public int getOptimized() {
        return optimized;
    }

    /**
     * Gets the disk media server.
     *
     * @return the disk media server
     */
    public String getDiskMediaServer() {
        return diskMediaServer;
    }

    /**
     * Gets the cloud destination.
     *
     * @return the cloud destination
     */
    public String getCloudDestination() {
        return cloudDestination;
    }

    /**
     * Gets the cloud point server.
     *
     * @return the cloud point server
     */
    public String getCloudPointServer() {
        return cloudPointServer;
    }

    /**
     * Gets the recovery Object.
     *
     * @return the recovery Object
     */
    public String getRecoveryObject() {
        return recoveryObject;
    }

    /**
     * Gets the recovery Options.
     *
     * @return the recovery Options
     */
    public String getRecoveryOptions() {
        return recoveryOptions;
    }

    /**
     * The Class BprdRecoveryInfoBuilder.
     */
    public static class BprdRecoveryInfoBuilder {

        /** The owner name. */
        private String ownerName;

        /** The group name. */
        private String groupName;

        /** The client name. */
        private String clientName;

        /** The requesting host. */
        private String requestingHost;

        /** The destination host. */
        private String destinationHost;

        /** The client name bp.conf. */
        private String clientNameBpConf;

        /** The progress file. */
        private String progressFile;

        /** The rename file. */
        private String renameFile;

        /** The class name. */
        private String className;

        /** The keyword length. */
        private long keywordLength;

        /** The keyword. */
        private String keyword;

        /** The current date in unix. */
        private long currentDateInUnix;

        /** Start date of command execution on client side */
        private long cmdStartDateInUnix;

        /** End date of command execution on client side */
        private long cmdEndDateInUnix;
        
        /** The unix time. */
        private long unixTime;

        /** The time type. */
        private int timeType;

        /** The keep. */
        private int keep;

        /** The restore retries. */
        private int restoreRetries;

        /** The raw restore. */
        private int rawRestore;

        /** The rename link. */
        private int renameLink;

        /** The schedule type. */
        private int scheduleType;

        /** The user interface. */
        private int userInterface;

        /** The client type. */
        private int clientType;

        /** The file system. */
        private int fileSystem;

        /** The password uid. */
        private int passwordUID;

        /** The group id. */
        private int groupID;

        /** The restore format. */
        private int restoreFormat;

        /** The true image. */
        private int trueImage;

        /** The monitor. */
        private int monitor;

        /** The message locale. */
        private String messageLocale;

        /** The time locale. */
        private String timeLocale;

        /** The client type locale. */
        private String clientTypeLocale;

        /** The collate locale. */
        private String collateLocale;

        /** The numeric locale. */
        private String numericLocale;

        /** The acknowledge list. */
        private int acknowledgeList;

        /** The Constant progress log. */
        private static final int PROGRESS_LOGGING = 1;

        /** The Constant host free allow. */
        private static final int HOST_FREE_BROWSE_ALLOW = 0;

        /** The Constant mpx restore. */
        private static final int MPX_RESTORE = 1;

        /** The client flops. */
        private int clientFlops;

        /** The proxy copy. */
        private int proxyCopy;

        /** The Constant secondary restore. */
        private static final int SECONDARY_RESTORE = 0;

        /** The commit. */
        private int commit;

        /** The directory byte count. */
        private int directoryByteCount;

        /** The directory. */
        private String directory;

        /** The mount database. */
        private int mountDatabase;

        /** The redirection path byte count (BE). */
        private long redirectionPathByteCountBE;

        /** The redirection path (BE). */
        private String redirectionPathBE;

        /** The generate eng logs. */
        private int generateEngLogs;

        /** The Constant alternate buffer. */
        private static final int ALT_BUFFER = 0;

        /**  The restore security*/
        private int restoreSecurity;

        /** The redirection server sharepoint byte count. */
        private long redirectionServerSharepointByteCount;

        /** The redirection server sharepoint. */
        private int redirectionServerSharepoint;

        /**  The granular restore.  */
        private int granularRestore;

        /** The restore copy number.  */
        private int restoreCopyNumber;

        /** The federated restore.  */
        private int federatedRestore;
        
        /** The verbose. */
        private int verbose;

        /** The vm opts. */
        private int vmOpts;

        /** The additional VM options */
        private long additionalVMOpts;

        /** The vm server. */
        private String vmServer;

        /** The priority. */
        private int priority;

        /**  The SPS restore options */
        private int spsRestoreOpts;

        /** The Constant unused_5. */
        private static final int UNUSED_5 = 0;

        /** The Constant unused_6. */
        private static final int UNUSED_6 = 0;

        /** The Constant unused_7. */
        private static final int UNUSED_7 = 0;

        /**  The disk media server. */
        private String diskMediaServer;

        /** The Constant unused_9. */
        private static final String UNUSED_9 = "NONE";

        /**  The vhd file name. */
        private String vhdFileName;

        /**  The vhd type. */
        private int vhdType;

        /**  The VHD disk size. */
        private long vhdDiskSize;

        /**  The Delete on failure */
        private int deleteOnFailure;

        /** The instant recovery request */
        private int irRequest;

        /** The Length of temp write location passed by the user */
        private long tempWriteLocLength;

        /** temp write location passed by the user */
        private String tempWriteLoc;

        /**  The optimized */
        private int optimized;

        /**  The cloud destination */
        private String cloudDestination;

        /**  The cloudpointserver */
        private String cloudPointServer;

        /**  The recovery type */
        private String recoveryType;

        /**  The cloud restore options */
        private int cloudRestoreOpts;

        /**  The recovery object */
        private String recoveryObject;

        /**  The recovery options */
        private String recoveryOptions;

        /**
         * Builds the.
         *
         * @return the bprd recovery info
         */
        public BprdRecoveryInfo build() {
            // Each call creates a new instance from the builder's current values. Later setter
            // calls on the same builder do not affect objects that were already built.
            return new BprdRecoveryInfo(this);
        }

        /**
         * Owner name.
         *
         * @param ownerName the owner name
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder ownerName(String ownerName) {
            this.ownerName = ownerName;
            return this;
        }

        /**
         * group name.
         *
         * @param groupName the group name
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        /**
         * Client name.
         *
         * @param clientName the client name
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder clientName(String clientName) {
            this.clientName = clientName;
            return this;
        }

        /**
         *Requesting host.
         *
         * @param requestingHost the requesting host
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder requestingHost(String requestingHost) {
            this.requestingHost = requestingHost;
            return this;
        }

        /**
         * Destination host.
         *
         * @param destinationHost the destination host
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder destinationHost(String destinationHost) {
            this.destinationHost = destinationHost;
            return this;
        }

        /**
         * Client name bp.conf.
         *
         * @param clientNameBpConf the client name bp.conf
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder clientNameBpConf(String clientNameBpConf) {
            this.clientNameBpConf = clientNameBpConf;
            return this;
        }

        /**
         * Progress file.
         *
         * @param progressFile the progress file
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder progressFile(String progressFile) {
            this.progressFile = progressFile;
            return this;
        }

        /**
         * Rename file.
         *
         * @param renameFile the rename file
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder renameFile(String renameFile) {
            this.renameFile = renameFile;
            return this;
        }

        /**
         * Class name.
         *
         * @param className the class name
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder className(String className) {
            this.className = className;
            return this;
        }

        /**
         * Keyword length.
         *
         * @param keywordLength the keyword length
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder keywordLength(long keywordLength) {
            this.keywordLength = keywordLength;
            return this;
        }

        /**
         * Keyword.
         *
         * @param keyword the keyword
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        /**
         * Current date in unix.
         *
         * @param currentDateInUnix the current date in unix
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder currentDateInUnix(long currentDateInUnix) {
            this.currentDateInUnix = currentDateInUnix;
            return this;
        }

        /**
         * Start date in unix.
         *
         * @param cmdStartDateInUnix the command start date in unix
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder cmdStartDateInUnix(long cmdStartDateInUnix) {
            this.cmdStartDateInUnix = cmdStartDateInUnix;
            return this;
        }

        /**
         * End date in unix.
         *
         * @param cmdEndDateInUnix the command end date in unix
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder cmdEndDateInUnix(long cmdEndDateInUnix) {
            this.cmdEndDateInUnix = cmdEndDateInUnix;
            return this;
        }

        /**
         * Unix time.
         *
         * @param unixTime the unix time
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder unixTime(long unixTime) {
            this.unixTime = unixTime;
            return this;
        }

        /**
         * Time type.
         *
         * @param timeType the time type
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder timeType(int timeType) {
            this.timeType = timeType;
            return this;
        }

        /**
         * Keep.
         *
         * @param keep the keep
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder keep(int keep) {
            this.keep = keep;
            return this;
        }

        /**
         * Restore retries.
         *
         * @param restoreRetries the restore retries
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder restoreRetries(int restoreRetries) {
            this.restoreRetries = restoreRetries;
            return this;
        }

        /**
         * Raw restore.
         *
         * @param rawRestore the raw restore
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder rawRestore(int rawRestore) {
            this.rawRestore = rawRestore;
            return this;
        }

        /**
         * Rename.
         *
         * @param renameLink the rename
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder renameLink(int renameLink) {
            this.renameLink = renameLink;
            return this;
        }

        /**
         * Schedule type.
         *
         * @param scheduleType the schedule type
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder scheduleType(int scheduleType) {
            this.scheduleType = scheduleType;
            return this;
        }

        /**
         * User interface.
         *
         * @param userInterface the user interface
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder userInterface(int userInterface) {
            this.userInterface = userInterface;
            return this;
        }

        /**
         * Client type.
         *
         * @param clientType the client type
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder clientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        /**
         * File system.
         *
         * @param fileSystem the file system
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder fileSystem(int fileSystem) {
            this.fileSystem = fileSystem;
            return this;
        }

        /**
         * Password uid.
         *
         * @param passwordUID the password uid
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder passwordUID(int passwordUID) {
            this.passwordUID = passwordUID;
            return this;
        }

        /**
         * Group id.
         *
         * @param groupID the group id
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder groupID(int groupID) {
            this.groupID = groupID;
            return this;
        }

        /**
         * Restore format.
         *
         * @param restoreFormat the restore format
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder restoreFormat(int restoreFormat) {
            this.restoreFormat = restoreFormat;
            return this;
        }

        /**
         * True image.
         *
         * @param trueImage the true image
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder trueImage(int trueImage) {
            this.trueImage = trueImage;
            return this;
        }

        /**
         * Monitor.
         *
         * @param monitor the monitor
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder monitor(int monitor) {
            this.monitor = monitor;
            return this;
        }

        /**
         * Message locale.
         *
         * @param messageLocale the message locale
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder messageLocale(String messageLocale) {
            this.messageLocale = messageLocale;
            return this;
        }

        /**
         * Time locale.
         *
         * @param timeLocale the time locale
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder timeLocale(String timeLocale) {
            this.timeLocale = timeLocale;
            return this;
        }

        /**
         * Client type locale.
         *
         * @param clientTypeLocale the client type locale
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder clientTypeLocale(String clientTypeLocale) {
            this.clientTypeLocale = clientTypeLocale;
            return this;
        }

        /**
         * Collate locale.
         *
         * @param collateLocale the collate locale
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder collateLocale(String collateLocale) {
            this.collateLocale = collateLocale;
            return this;
        }

        /**
         * Numeric locale.
         *
         * @param numericLocale the numeric locale
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder numericLocale(String numericLocale) {
            this.numericLocale = numericLocale;
            return this;
        }

        /**
         * Acknowledge list.
         *
         * @param acknowledgeList the acknowledge list
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder acknowledgeList(int acknowledgeList) {
            this.acknowledgeList = acknowledgeList;
            return this;
        }

        /**
         * Client flops.
         *
         * @param clientFlops the client flops
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder clientFlops(int clientFlops) {
            this.clientFlops = clientFlops;
            return this;
        }

        /**
         * Proxy copy.
         *
         * @param proxyCopy the proxy copy
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder proxyCopy(int proxyCopy) {
            this.proxyCopy = proxyCopy;
            return this;
        }

        /**
         * Commit.
         *
         * @param commit the commit
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder commit(int commit) {
            this.commit = commit;
            return this;
        }

        /**
         * Directory byte count.
         *
         * @param directoryByteCount the directory byte count
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder directoryByteCount(int directoryByteCount) {
            this.directoryByteCount = directoryByteCount;
            return this;
        }

        /**
         * Directory.
         *
         * @param directory the directory
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder directory(String directory) {
            this.directory = directory;
            return this;
        }

        /**
         * Mount database.
         *
         * @param mountDatabase the mount database
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder mountDatabase(int mountDatabase) {
            this.mountDatabase = mountDatabase;
            return this;
        }

        /**
         * Redirection path byte count BE.
         *
         * @param redirectionPathByteCountBE the redirection path byte count BE
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder redirectionPathByteCountBE(long redirectionPathByteCountBE) {
            this.redirectionPathByteCountBE = redirectionPathByteCountBE;
            return this;
        }

        /**
         * Redirection path BE.
         *
         * @param redirectionPathBE the redirection path BE
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder redirectionPathBE(String redirectionPathBE) {
            this.redirectionPathBE = redirectionPathBE;
            return this;
        }

        /**
         * Generate eng logs.
         *
         * @param generateEngLogs the generate eng logs
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder generateEngLogs(int generateEngLogs) {
            this.generateEngLogs = generateEngLogs;
            return this;
        }

        /**
         * Restore security.
         *
         * @param restoreSecurity the restore security
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder restoreSecurity(int restoreSecurity) {
            this.restoreSecurity = restoreSecurity;
            return this;
        }

        /**
         * Redirection server sharepoint byte count.
         *
         * @param redirectionServerSharepointByteCount the redirection server sharepoint byte count
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder redirectionServerSharepointByteCount(long redirectionServerSharepointByteCount) {
            this.redirectionServerSharepointByteCount = redirectionServerSharepointByteCount;
            return this;
        }

        /**
         * Redirection server sharepoint.
         *
         * @param redirectionServerSharepoint the redirection server sharepoint
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder redirectionServerSharepoint(int redirectionServerSharepoint) {
            this.redirectionServerSharepoint = redirectionServerSharepoint;
            return this;
        }

        /**
         * Granular restore.
         *
         * @param granularRestore the granular restore
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder granularRestore(int granularRestore) {
            this.granularRestore = granularRestore;
            return this;
        }

        /**
         * Restore copy number.
         *
         * @param restoreCopyNumber the restore copy number
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder restoreCopyNumber(int restoreCopyNumber) {
            this.restoreCopyNumber = restoreCopyNumber;
            return this;
        }

        /**
         * Federated restore.
         *
         * @param federatedRestore the federated restore
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder federatedRestore(int federatedRestore) {
            this.federatedRestore = federatedRestore;
            return this;
        }
        
        /**
         * Verbose.
         *
         * @param verbose the verbose
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder verbose(int verbose) {
            this.verbose = verbose;
            return this;
        }

        /**
         * Vm opts.
         *
         * @param vmOpts the vm opts
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder vmOpts(int vmOpts) {
            this.vmOpts = vmOpts;
            return this;
        }

        /**
         * Additional VM options.
         *
         * @param additionalVMOpts the Additional VM options
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder additionalVMOpts(long additionalVMOpts) {
            this.additionalVMOpts = additionalVMOpts;
            return this;
        }

        /**
         * Vm server.
         *
         * @param vmServer the vm server
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder vmServer(String vmServer) {
            this.vmServer = vmServer;
            return this;
        }

        /**
         * Priority.
         *
         * @param priority the priority
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder priority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * SPS restore options.
         *
         * @param spsRestoreOpts the SPS restore options
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder spsRestoreOpts(int spsRestoreOpts) {
            this.spsRestoreOpts = spsRestoreOpts;
            return this;
        }

        /**
         * Disk media server.
         *
         * @param diskMediaServer the disk media server
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder diskMediaServer(String diskMediaServer) {
            this.diskMediaServer = diskMediaServer;
            return this;
        }

        /**
         * VHD file name.
         *
         * @param vhdFileName the vhd file name
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder vhdFileName(String vhdFileName) {
            this.vhdFileName = vhdFileName;
            return this;
        }

        /**
         * VHD type.
         *
         * @param vhdType the vhd type
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder vhdType(int vhdType) {
            this.vhdType = vhdType;
            return this;
        }

        /**
         * VHD disk size.
         *
         * @param vhdDiskSize the VHD disk size
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder vhdDiskSize(long vhdDiskSize) {
            this.vhdDiskSize = vhdDiskSize;
            return this;
        }

        /**
         * Delete on failure.
         *
         * @param deleteOnFailure the delete on failure
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder deleteOnFailure(int deleteOnFailure) {
            this.deleteOnFailure = deleteOnFailure;
            return this;
        }

        /**
         * Instant recovery Request.
         *
         * @param irRequest the instant recovery request
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder irRequest(int irRequest) {
            this.irRequest = irRequest;
            return this;
        }

        /**
         * Length of the temp write location passed by the user
         *
         * @param tempWriteLocLength the length of the temp write location
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder tempWriteLocLength(int tempWriteLocLength) {
            // The int argument widens to the long field, so a length passed here always lies
            // within the int range.
            this.tempWriteLocLength = tempWriteLocLength;
            return this;
        }

        /**
         * Temp write location passed by the user in instant recovery
         *
         * @param tempWriteLoc the temp write location passed by the user
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder tempWriteLoc(String tempWriteLoc) {
            this.tempWriteLoc = tempWriteLoc;
            return this;
        }

        /**
         * Optimized.
         *
         * @param optimized the optimized
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder optimized(int optimized) {
            this.optimized = optimized;
            return this;
        }

        /**
         * Cloud destination.
         *
         * @param cloudDestination the cloud destination
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder cloudDestination(String cloudDestination) {
            this.cloudDestination = cloudDestination;
            return this;
        }

        /**
         * Cloud point server.
         *
         * @param cloudPointServer the cloud point server
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder cloudPointServer(String cloudPointServer) {
            this.cloudPointServer = cloudPointServer;
            return this;
        }
        
        /**
         * Recovery type.
         *
         * @param recoveryType the recovery type
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder recoveryType(String recoveryType) {
            this.recoveryType = recoveryType;
            return this;
        }

        /**
         * Cloud restore options.
         *
         * @param cloudRestoreOpts Cloud restore options
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder cloudRestoreOpts(int cloudRestoreOpts) {
            this.cloudRestoreOpts = cloudRestoreOpts;
            return this;
        }
        
        /**
         * Recovery object.
         *
         * @param recoveryObject Recovery object
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder recoveryObject(String recoveryObject) {
            this.recoveryObject = recoveryObject;
            return this;
        }

        /**
         * Recovery options.
         *
         * @param recoveryOptions Recovery options
         * @return the bprd recovery info builder
         */
        public BprdRecoveryInfoBuilder recoveryOptions(String recoveryOptions) {
            this.recoveryOptions = recoveryOptions;
            return this;
        }
    }

    @Override
    public String toString() {
        // This array is positional like the one in getBuffer, but it follows its own layout. After
        // unused9 it carries the vhd fields, deleteOnFailure, the temp write location and
        // optimized. It has no cloud, recovery or additional VM fields, and its output does not
        // depend on client type or protocol.
        Object[] object = { ownerName, groupName, clientName, requestingHost, destinationHost, clientNameBpConf,
                progressFile, renameFile, className, keywordLength, keyword, currentDateInUnix, cmdStartDateInUnix,cmdEndDateInUnix, 
                unixTime, timeType, keep, restoreRetries, rawRestore, renameLink, scheduleType, userInterface, clientType,
                fileSystem, passwordUID, groupID, restoreFormat, trueImage, monitor, messageLocale, timeLocale,
                clientTypeLocale, collateLocale, numericLocale, acknowledgeList, progressLogging, hostFreeBrowseAllow,
                mpxRestore, clientFlops, proxyCopy, secondaryRestore, commit, directoryByteCount, directory, mountDatabase,
                redirectionPathByteCountBE, redirectionPathBE, generateEngLogs, altBuffer, restoreSecurity,
                redirectionServerSharepointByteCount, redirectionServerSharepoint, granularRestore, restoreCopyNumber,
                federatedRestore, verbose, vmOpts, vmServer, priority, spsRestoreOpts, unused5, unused6, unused7,
                diskMediaServer, unused9, vhdFileName, vhdType, vhdDiskSize, deleteOnFailure,irRequest,tempWriteLocLength ,
                tempWriteLoc, optimized };

        // The string is built by the same buffer routine as getBuffer, so a change to the order
        // above changes the text that is produced.
        return Utilities.getBprdBuffer(object);
    }

    /**
     * Get the buffer based on bprd protocol <br>
     * Only the fields supported by the client type and protocol are written; otherwise the buffer stays empty.
     * @param bprdProtocol the bprd protocol version
     * @return buffer
     */
    public String getBuffer(int bprdProtocol) {

        List<Object> object = new ArrayList<>();
        // Only client types 45, 50 and 47 write any fields. For every other client type the list
        // stays empty and an empty object array is passed to the buffer builder.
        if (getClientType() == 45
                || getClientType() == 50) {

            // The base block for client types 45 and 50 is written only from protocol 239 up. Any
            // later block is appended after it, so the field order in this list is the wire order
            // and must not be rearranged.
            if (bprdProtocol >= 239) {
                object.addAll(Arrays.asList(ownerName, groupName, clientName, requestingHost, destinationHost,
                        clientNameBpConf, progressFile, renameFile, className, keywordLength, keyword,
                        currentDateInUnix, cmdStartDateInUnix, cmdEndDateInUnix, unixTime,
                        timeType, keep, restoreRetries, rawRestore, renameLink, scheduleType, userInterface, clientType,
                        fileSystem, passwordUID, groupID, restoreFormat, trueImage, monitor, messageLocale, timeLocale,
                        clientTypeLocale, collateLocale, numericLocale, acknowledgeList, progressLogging,
                        hostFreeBrowseAllow, mpxRestore, clientFlops, proxyCopy, secondaryRestore, commit,
                        directoryByteCount, directory, mountDatabase, redirectionPathByteCountBE, redirectionPathBE,
                        generateEngLogs, altBuffer, restoreSecurity, redirectionServerSharepointByteCount,
                        redirectionServerSharepoint, granularRestore, restoreCopyNumber, federatedRestore, verbose,
                        vmOpts, vmServer, priority, spsRestoreOpts, unused5, unused6, unused7, diskMediaServer,
                        unused9, cloudDestination, cloudPointServer));
            }

            // Because 246 is at least 239, this pair is always appended after a complete base
            // block and never stands alone. For example, client type 50 at protocol 250 yields the
            // base block followed by recoveryType and cloudRestoreOpts.
            if (bprdProtocol >= 246) {
                object.addAll(Arrays.asList(recoveryType, cloudRestoreOpts));
            }
            
            // recovery object and options are sent only when feature 1 is enabled
            if (featureToggle.isFeatureEnabled(1)
                    && bprdProtocol >= 286) {

                // These two fields come last and need both the toggle and protocol 286 or higher.
                // With the toggle off, a protocol-300 request ends at cloudRestoreOpts.
                object.addAll(Arrays.asList(recoveryObject, recoveryOptions));
            }
        }
        // This check is separate from the 45/50 branch. Since a client type matches only one
        // value, at most one block set is written.
        if (getClientType() == 47) {
            // Client type 47 needs protocol 281 or higher. Its block matches the 45/50 base block
            // up to unused9, then ends with additionalVMOpts instead of the cloud destination and
            // server. Below 281 nothing is written.
            if (bprdProtocol >= 281) {
                object.addAll(Arrays.asList(ownerName, groupName, clientName, requestingHost, destinationHost,
                        clientNameBpConf, progressFile, renameFile, className, keywordLength, keyword,
                        currentDateInUnix, cmdStartDateInUnix, cmdEndDateInUnix, unixTime,
                        timeType, keep, restoreRetries, rawRestore, renameLink, scheduleType, userInterface, clientType,
                        fileSystem, passwordUID, groupID, restoreFormat, trueImage, monitor, messageLocale, timeLocale,
                        clientTypeLocale, collateLocale, numericLocale, acknowledgeList, progressLogging,
                        hostFreeBrowseAllow, mpxRestore, clientFlops, proxyCopy, secondaryRestore, commit,
                        directoryByteCount, directory, mountDatabase, redirectionPathByteCountBE, redirectionPathBE,
                        generateEngLogs, altBuffer, restoreSecurity, redirectionServerSharepointByteCount,
                        redirectionServerSharepoint, granularRestore, restoreCopyNumber, federatedRestore, verbose,
                        vmOpts, vmServer, priority, spsRestoreOpts, unused5, unused6, unused7, diskMediaServer,
                        unused9, additionalVMOpts));
            }
        }
        // The array is built from the list in insertion order, so each value's position follows
        // the order in which the blocks were added above.
        return Utilities.getBprdBuffer(object.toArray(new Object[object.size()]));
    }

}
