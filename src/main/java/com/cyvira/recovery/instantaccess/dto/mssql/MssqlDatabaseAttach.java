/*
 * Request body for attaching an MSSQL database from a recovery point to a target server, sent as a
 * JSON:API resource and building on the mount fields inherited from BaseMountV3. The class holds
 * plain properties filled by setters or by deserialization. equals and hashCode first defer to the
 * parent and then use the same eight local fields, so two requests that differ only in
 * fullBackupIds, retention or namespace count as equal. The namespace is kept out of JSON
 * entirely, so only code calling setNamespace can set it.
 */
package com.cyvira.recovery.instantaccess.dto.mssql;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryObject;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryOptions;
import com.cyvira.recovery.instantaccess.dto.BaseMountV3;
import com.cyvira.recovery.instantaccess.dto.Retention;

import java.util.Set;

import javax.validation.constraints.NotNull;

/**
 * Null properties are dropped when serialized, and clients must use the JSON:API type name given
 * here for a resource to map to this class.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("instantAccessMssqlDatabaseAttach")
public class MssqlDatabaseAttach extends BaseMountV3 implements Authorizable {

    /**
     * The NotNull marks on this field and the next four take effect only where Bean Validation is
     * run on the object; the setters themselves accept null.
     */
    @NotNull
    private MssqlRecoveryObject recoveryObject;

    @NotNull
    private String recoveryPoint;

    @NotNull
    private String instanceName;

    @NotNull
    private String databaseName;

    @NotNull
    private String targetServer;

    /**
     * Optional, and left out of equals and hashCode, so changing it does not change how the object
     * behaves as a set element or map key.
     */
    private Set<String> fullBackupIds;

    /**
     * Also left out of equals and hashCode, like fullBackupIds.
     */
    private Retention retention;

    private MssqlRecoveryOptions recoveryOptions;

    private String sambaUser;

    private String sambaPassword;

    /**
     * @return the fullBackupIds
     */
    public Set<String> getFullBackupIds() {
        return fullBackupIds;
    }

    /**
     * @param fullBackupIds the fullBackupIds to set
     */
    public void setFullBackupIds(Set<String> fullBackupIds) {
        this.fullBackupIds = fullBackupIds;
    }

    /**
     * @return the recoveryObject
     */
    public MssqlRecoveryObject getRecoveryObject() {
        return recoveryObject;
    }

    /**
     * @param recoveryObject the recoveryObject to set
     */
    public void setRecoveryObject(MssqlRecoveryObject recoveryObject) {
        this.recoveryObject = recoveryObject;
    }

    /**
     * @return the recoveryPoint
     */
    public String getRecoveryPoint() {
        return recoveryPoint;
    }

    /**
     * @param recoveryPoint the recoveryPoint to set
     */
    public void setRecoveryPoint(String recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }

    /**
     * @return the recoveryOptions
     */
    public MssqlRecoveryOptions getRecoveryOptions() {
        return recoveryOptions;
    }

    /**
     * @param recoveryOptions the recoveryOptions to set
     */
    public void setRecoveryOptions(MssqlRecoveryOptions recoveryOptions) {
        this.recoveryOptions = recoveryOptions;
    }

    /**
     * @return the targetServer
     */
    public String getTargetServer() {
        return targetServer;
    }

    /**
     * @param targetServer the targetServer to set
     */
    public void setTargetServer(String targetServer) {
        this.targetServer = targetServer;
    }

    /**
     * @return the databaseName
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * @param databaseName the databaseName to set
     */
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * @return the instanceName
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * @param instanceName the instanceName to set
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * @return the retention
     */
    public Retention getRetention() {
        return retention;
    }

    /**
     * @param retention the retention to set
     */
    public void setRetention(Retention retention) {
        this.retention = retention;
    }

    public String getSambaUser() {
        return sambaUser;
    }

    public void setSambaUser(String sambaUser) {
        this.sambaUser = sambaUser;
    }

    public String getSambaPassword() {
        return sambaPassword;
    }

    public void setSambaPassword(String sambaPassword) {
        this.sambaPassword = sambaPassword;
    }

    /**
     * Starts from the parent's hash and folds in eight fields with the usual multiply-by-31 step,
     * counting null as 0. These are the same fields equals compares, so equal objects get equal
     * hashes as long as the parent's own pair agrees. With all eight null, the result is the
     * parent hash times 31 to the eighth power, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((instanceName == null) ? 0 : instanceName.hashCode());
        result = prime * result + ((databaseName == null) ? 0 : databaseName.hashCode());
        result = prime * result + ((targetServer == null) ? 0 : targetServer.hashCode());
        result = prime * result + ((recoveryOptions == null) ? 0 : recoveryOptions.hashCode());
        result = prime * result + ((recoveryObject == null) ? 0 : recoveryObject.hashCode());
        result = prime * result + ((recoveryPoint == null) ? 0 : recoveryPoint.hashCode());
        result = prime * result + ((sambaUser == null) ? 0 : sambaUser.hashCode());
        result = prime * result + ((sambaPassword == null) ? 0 : sambaPassword.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent comparison runs before the class check, so a parent mismatch returns false
        // without looking at any local field.
        if (!super.equals(obj)) {
            return false;
        }
        // Requires the exact same class rather than using instanceof, so a subclass instance never
        // equals a plain MssqlDatabaseAttach.
        if (getClass() != obj.getClass())
            return false;
        MssqlDatabaseAttach other = (MssqlDatabaseAttach) obj;
        // Each field below is compared null-safely: both null counts as equal, and one null as
        // different.
        if (recoveryObject == null) {
            if (other.recoveryObject != null)
                return false;
        } else if (!recoveryObject.equals(other.recoveryObject)) {
            return false;
        }
        if (recoveryPoint == null) {
            if (other.recoveryPoint != null)
                return false;
        } else if (!recoveryPoint.equals(other.recoveryPoint)) {
            return false;
        }
        if (recoveryOptions == null) {
            if (other.recoveryOptions != null)
                return false;
        } else if (!recoveryOptions.equals(other.recoveryOptions)) {
            return false;
        }
        if (instanceName == null) {
            if (other.instanceName != null)
                return false;
        } else if (!instanceName.equals(other.instanceName)) {
            return false;
        }
        if (databaseName == null) {
            if (other.databaseName != null)
                return false;
        } else if (!databaseName.equals(other.databaseName)) {
            return false;
        }
        if (targetServer == null) {
            if (other.targetServer != null)
                return false;
        } else if (!targetServer.equals(other.targetServer)) {
            return false;
        }
        if (sambaUser == null) {
            if (other.sambaUser != null) {
                return false;
            }
        } else if (!sambaUser.equals(other.sambaUser)) {
            return false;
        }
        if (sambaPassword == null) {
            if (other.sambaPassword != null) {
                return false;
            }
        } else if (!sambaPassword.equals(other.sambaPassword)) {
            return false;
        }
        return true;
    }

    /**
     * Prints only databaseName, instanceName and sambaUser, skipping each one that is null, and
     * keeps the separator after the last one printed. For example, databaseName db1 with the other
     * two null gives "MssqlDatabaseAttach [databaseName=db1, ]".
     */
    @Override
    public String toString() {
        return "MssqlDatabaseAttach ["
                + (databaseName != null ? ("databaseName=" + databaseName + ", ") : "")
                + (instanceName != null ? ("instanceName=" + instanceName + ", ") : "")
                + (sambaUser != null ? ("sambaUser=" + sambaUser + ", ") : "") + "]";
    }

    /**
     * Ignored by JSON on both the field and the getter, so it is never read from or written to a
     * request body.
     */
    @JsonIgnore
    private Namespace namespace;

    @JsonIgnore
    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

}
