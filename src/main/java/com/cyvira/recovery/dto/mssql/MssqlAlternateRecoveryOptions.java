/*
 * Groups a database name, an instance name, a client and an AlternateFileLocation, which Jackson
 * serializes with null properties omitted. It is also registered as a Spring component named
 * alternateRecoveryOptions, and with no scope annotation Spring's default singleton scope applies
 * to that bean. equals and hashCode give value semantics over all four properties and delegate the
 * nested check to AlternateFileLocation. Two option sets therefore match only when every property,
 * including the file relocation details, matches.
 */
package com.cyvira.recovery.dto.mssql;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.recovery.dto.common.AlternateFileLocation;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("alternateRecoveryOptions")
public class MssqlAlternateRecoveryOptions {

    private String databaseName;

    private String instanceName;

    private String client;

    private AlternateFileLocation alternateFileLocation;

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public AlternateFileLocation getAlternateFileLocation() {
        return alternateFileLocation;
    }

    public void setAlternateFileLocation(AlternateFileLocation alternateFileLocation) {
        this.alternateFileLocation = alternateFileLocation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only an object of exactly this class can match; a subclass or null returns false.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        MssqlAlternateRecoveryOptions other = (MssqlAlternateRecoveryOptions) obj;
        // Each property follows the same two steps: null on only one side returns false, and when
        // both values are present String.equals decides, so names that differ only in case do not
        // match.
        if (( (this.getDatabaseName() == null && other.getDatabaseName() != null)
                || (this.getDatabaseName() != null && other.getDatabaseName() == null))) {
            return false;
        }
        if (this.getDatabaseName() != null
                && !this.getDatabaseName().equals(other.getDatabaseName())) {
            return false;
        }
        if (( (this.getInstanceName() == null && other.getInstanceName() != null)
                || (this.getInstanceName() != null && other.getInstanceName() == null))) {
            return false;
        }
        if (this.getInstanceName() != null && !this.getInstanceName().equals(other.getInstanceName())) {
            return false;
        }
        
        if (( (this.getClient() == null && other.getClient() != null)
                || (this.getClient() != null && other.getClient() == null))) {
            return false;
        }
        if (this.getClient() != null && !this.getClient().equals(other.getClient())) {
            return false;
        }

        if ((this.getAlternateFileLocation() == null && other.getAlternateFileLocation() != null)
                || (this.getAlternateFileLocation() != null && other.getAlternateFileLocation() == null)) {
            return false;
        }
        // Delegates to AlternateFileLocation.equals, which checks both of its fields in turn.
        if (this.getAlternateFileLocation() != null
                && (!this.getAlternateFileLocation().equals(other.getAlternateFileLocation()))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 23;
        
        // Null fields add nothing, not even the multiply by 31. For example, with only
        // databaseName set to "a" the hash is 31*23+97 = 810, and with all four fields null it is
        // 23.
        if (getDatabaseName() != null) {
            result = prime * result + getDatabaseName().hashCode();
        }
        if (getInstanceName() != null) {
            result = prime * result + getInstanceName().hashCode();
        }
        if (getClient() != null) {
            result = prime * result + getClient().hashCode();
        }
        if (getAlternateFileLocation() != null) {
            result = prime * result + getAlternateFileLocation().hashCode();
        }
        return result;
    }

    
}
