/*
 * Holds one operation of an SLP as a Jackson-mapped bean: its type, retention, source and own
 * indexes, server and window settings, target storage and a list of flag strings. The nested enums
 * give the allowed operation types, retention types and window-close actions, each carrying a
 * string value. equals and hashCode cover all fourteen fields, so operations can be matched by
 * value.
 */
package com.cyvira.sloengine.beans.storage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.sloengine.beans.retention.RetentionPeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * ignoreUnknown lets incoming JSON carry properties this class lacks without failing. NON_EMPTY
 * leaves out null fields and empty strings or lists when writing, so an empty flagValues list is
 * not written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SLPOperation {

    /**
     * Each constant's value is the same text as its name, so getValue and name() return the same
     * string.
     */
    public enum OpType {
        BACKUP("BACKUP"),
        SNAPSHOT("SNAPSHOT"),
        IMPORT("IMPORT"),
        BACKUP_FROM_SNAPSHOT("BACKUP_FROM_SNAPSHOT"),
        INDEX_FROM_SNAPSHOT("INDEX_FROM_SNAPSHOT"),
        DUPLICATE("DUPLICATE"),
        REPLICATION("REPLICATION"),
        REPLICATE_TO_REMOTE_MASTER("REPLICATE_TO_REMOTE_MASTER"),
        CLOUD_SNAPSHOT_REPLICATION("CLOUD_SNAPSHOT_REPLICATION"),
        CLOUD_SNAPSHOT_INDEX("CLOUD_SNAPSHOT_INDEX"),
        BACKUP_TLOG("BACKUP_TLOG");

        private final String value;

        private OpType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }}

    /**
     * As with OpType, every value here equals its constant's name.
     */
    public enum RetType {
        FIXED("FIXED"),
        EXPIRE_AFTER_COPY("EXPIRE_AFTER_COPY"),
        MAXIMUM_SNAPSHOT_LIMIT("MAXIMUM_SNAPSHOT_LIMIT"),
        MIRROR("MIRROR"),
        TARGET_RETENTION("TARGET_RETENTION"),
        CAPACITY_MANAGED("CAPACITY_MANAGED");

        private final String value;

        private RetType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }}

    /**
     * Values match the constant names, like the other enums above.
     */
    public enum SlpWindowClose {
        CANCEL("CANCEL"),
        FINISH("FINISH");

        private final String value;

        private SlpWindowClose(final String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Unlike the other enums, this value is lowercase and differs from the constant name
     * DEFERRED_OP, so name() and getValue() cannot be swapped.
     */
    public enum SLPOperationFlag {
        DEFERRED_OP("deferred_op");

        private final String value;

        private SLPOperationFlag(final String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    private String 			alternateReadServer;
    private String 		operationActivationTime;
    /**
     * The field-level NON_DEFAULT overrides the class-level rule for this int, so an index of 0 is
     * left out of the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private int 			operationIndex;
    /**
     * Starts as BACKUP through the instance initializer below, not through this declaration.
     */
    private OpType 			operationType;
    private RetentionPeriod retentionPeriod;
    private RetType			retentionType;
    private String 			serverGroup;
    /**
     * Plain int that defaults to 0 and, unlike operationIndex, has no NON_DEFAULT override.
     */
    private int				sourceOperationIndex;
    private String 			targetImportSLP;
    private String 			targetMasterServer;
    private String 		slpWindowName;
    private SlpWindowClose 	slpWindowClose;
    private Storage 			storage;
    /**
     * Starts as an empty list, and setFlagValues turns null into a new empty list, so both ways of
     * setting it keep it non-null.
     */
    private List<String> flagValues = new ArrayList<>();

    {
        operationType = OpType.BACKUP;
    }

    public String getAlternateReadServer() {
        return this.alternateReadServer;
    }

    public void setAlternateReadServer(final String alternateReadServer) {
        this.alternateReadServer = alternateReadServer;
    }

    public String getOperationActivationTime() {
        return this.operationActivationTime;
    }

    public void setOperationActivationTime(final String operationActivationTime) {
        this.operationActivationTime = operationActivationTime;
    }

    public int getOperationIndex() {
        return this.operationIndex;
    }

    public void setOperationIndex(final int operationIndex) {
        this.operationIndex = operationIndex;
    }

    public OpType getOperationType() {
        return this.operationType;
    }

    public void setOperationType(final OpType operationType) {
        this.operationType = operationType;
    }

    public RetentionPeriod getRetentionPeriod() {
        return this.retentionPeriod;
    }

    public void setRetentionPeriod(final RetentionPeriod retentionPeriod) {
        this.retentionPeriod = retentionPeriod;
    }

    public RetType getRetentionType() {
        return this.retentionType;
    }

    public void setRetentionType(final RetType retentionType) {
        this.retentionType = retentionType;
    }

    public String getServerGroup() {
        return this.serverGroup;
    }

    public void setServerGroup(final String serverGroup) {
        this.serverGroup = serverGroup;
    }

    public int getSourceOperationIndex() {
        return this.sourceOperationIndex;
    }

    public void setSourceOperationIndex(final int sourceOperationIndex) {
        this.sourceOperationIndex = sourceOperationIndex;
    }

    public String getTargetImportSLP() {
        return this.targetImportSLP;
    }

    public void setTargetImportSLP(final String targetImportSLP) {
        this.targetImportSLP = targetImportSLP;
    }

    public String getTargetMasterServer() {
        return this.targetMasterServer;
    }

    public void setTargetMasterServer(final String targetMasterServer) {
        this.targetMasterServer = targetMasterServer;
    }

    public String getSlpWindowName() {
        return this.slpWindowName;
    }

    public void setSlpWindowName(final String slpWindowName) {
        this.slpWindowName = slpWindowName;
    }

    public SlpWindowClose getSlpWindowClose() {
        return this.slpWindowClose;
    }

    public void setSlpWindowClose(final SlpWindowClose slpWindowClose) {
        this.slpWindowClose = slpWindowClose;
    }

    public Storage getStorage() {
        return this.storage;
    }

    public void setStorage(final Storage storage) {
        this.storage = storage;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter this operation and its
     * equals and hashCode results.
     */
    public List<String> getFlagValues() {
        return this.flagValues;
    }

    public void setFlagValues(final List<String> flagValues) {
        this.flagValues = flagValues == null? new ArrayList<>(): flagValues;
    }

    /**
     * Folds every field in with the usual multiply-by-31 scheme, counting null as 0. It uses the
     * same fields as equals, so equal operations get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.alternateReadServer == null? 0: this.alternateReadServer.hashCode());
        result = prime * result + (this.flagValues == null? 0: this.flagValues.hashCode());
        result = prime * result + (this.operationActivationTime == null? 0: this.operationActivationTime.hashCode());
        // The int indexes are added directly; for example, from a running result r, an
        // operationIndex of 2 gives 31*r+2.
        result = prime * result + this.operationIndex;
        result = prime * result + (this.operationType == null? 0: this.operationType.hashCode());
        result = prime * result + (this.retentionPeriod == null? 0: this.retentionPeriod.hashCode());
        result = prime * result + (this.retentionType == null? 0: this.retentionType.hashCode());
        result = prime * result + (this.serverGroup == null? 0: this.serverGroup.hashCode());
        result = prime * result + (this.slpWindowClose == null? 0: this.slpWindowClose.hashCode());
        result = prime * result + (this.slpWindowName == null? 0: this.slpWindowName.hashCode());
        result = prime * result + this.sourceOperationIndex;
        result = prime * result + (this.storage == null? 0: this.storage.hashCode());
        result = prime * result + (this.targetImportSLP == null? 0: this.targetImportSLP.hashCode());
        result = prime * result + (this.targetMasterServer == null? 0: this.targetMasterServer.hashCode());
        return result;
    }

    /**
     * The classes must match exactly, so a subclass instance never equals an SLPOperation. Enum
     * fields are compared with != because each constant is a single instance; the other fields use
     * equals and treat two nulls as a match.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        final SLPOperation other = (SLPOperation) obj;
        if (this.alternateReadServer == null) {
            if (other.alternateReadServer != null)
                return false;
        } else if (!this.alternateReadServer.equals(other.alternateReadServer))
            return false;
        // List equality depends on order, so flags [a, b] and [b, a] make two operations unequal.
        if (this.flagValues == null) {
            if (other.flagValues != null)
                return false;
        } else if (!this.flagValues.equals(other.flagValues))
            return false;
        if (this.operationActivationTime == null) {
            if (other.operationActivationTime != null)
                return false;
        } else if (!this.operationActivationTime.equals(other.operationActivationTime))
            return false;
        if (this.operationIndex != other.operationIndex)
            return false;
        if (this.operationType != other.operationType)
            return false;
        // Delegates to RetentionPeriod.equals here and, further down, to Storage.equals, which
        // compares all five storage fields.
        if (this.retentionPeriod == null) {
            if (other.retentionPeriod != null)
                return false;
        } else if (!this.retentionPeriod.equals(other.retentionPeriod))
            return false;
        if (this.retentionType != other.retentionType)
            return false;
        if (this.serverGroup == null) {
            if (other.serverGroup != null)
                return false;
        } else if (!this.serverGroup.equals(other.serverGroup))
            return false;
        if (this.slpWindowClose != other.slpWindowClose)
            return false;
        if (this.slpWindowName == null) {
            if (other.slpWindowName != null)
                return false;
        } else if (!this.slpWindowName.equals(other.slpWindowName))
            return false;
        if (this.sourceOperationIndex != other.sourceOperationIndex)
            return false;
        if (this.storage == null) {
            if (other.storage != null)
                return false;
        } else if (!this.storage.equals(other.storage))
            return false;
        if (this.targetImportSLP == null) {
            if (other.targetImportSLP != null)
                return false;
        } else if (!this.targetImportSLP.equals(other.targetImportSLP))
            return false;
        if (this.targetMasterServer == null) {
            if (other.targetMasterServer != null)
                return false;
        } else if (!this.targetMasterServer.equals(other.targetMasterServer))
            return false;
        return true;
    }
}
