package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.common.util.Pair;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.odata.FilterContext;
import com.cyvira.recovery.odata.RecoveryPointFilterStrategy;

import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * Object to hold Recovery Point
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("recoveryPoint")
public class AssetRecoveryPoint {
    /**
     * Field Source Asset ID.
     */
    private String sourceAssetId;

    /**
     * Field Backup ID.
     */
    private String backupId;
    
    /**
     * Field Filter.
     */
    private String filter;
    
    /**
     * @return the sourceAssetId
     */
    public String getSourceAssetId() {
        return sourceAssetId;
    }
    /**
     * @param sourceAssetId the sourceAssetId to set
     */
    public void setSourceAssetId(final String sourceAssetId) {
        this.sourceAssetId = sourceAssetId;
    }
    /**
     * @return the backupId
     */
    public String getBackupId() {
        return backupId;
    }
    /**
     * @param rpId the backupId to set
     */
    public void setBackupId(final String rpId) {
        this.backupId = rpId;
    }
    /**
     * @return the filter
     */
    public String getFilter() {
        return filter;
    }
    /**
     * @param filter the filter to set
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }
    
    /**
     * Extracts start and end date information from filter string
     * @param filter
     * @return the start and end dates, or null if the filter is invalid
     */
    private Pair<String, String> extractDates(String filter) {
        try {
            FilterContext fc = new FilterContext(new RecoveryPointFilterStrategy());
            Map<String, Object> filterMap = fc.filter(filter);
            // The map is expected to hold String values under "startDate" and "endDate". A missing
            // key gives null in the pair; a value of another type throws ClassCastException.
            return new Pair((String)filterMap.get("startDate"), (String)filterMap.get("endDate"));
        } catch (InvalidInputException iie) {
            // A filter the strategy rejects yields null, which compareFilter treats as not equal.
            return null;
        }
    }
    /**
     * Compares two different filter strings. Since desired start and end dates are specified in filter, only the dates from the two are compared, without considering any other part of the strings
     * @param sourceFilter
     * @return
     */
    private boolean compareFilter(final String sourceFilter) {
        // Two null filters match and one null filter does not. Past this point both are non-null
        // and must parse.
        if (filter == null && sourceFilter == null) return true;
        if (filter == null || sourceFilter == null) return false;
        Pair<String, String> sourceDate = extractDates(getFilter());
        Pair<String, String> targetDate = extractDates(sourceFilter);
        // Only the parsed dates are compared, so filters worded differently but with the same
        // dates are equal. If either filter fails to parse, even the same text is unequal, so an
        // object with an unparsable filter is not equal to itself.
        return (sourceDate != null && targetDate != null &&
                Objects.equals( sourceDate.getName(), targetDate.getName()) && 
                Objects.equals( sourceDate.getValue(), targetDate.getValue()) );
    }
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }

        AssetRecoveryPoint assetRecoveryObject = (AssetRecoveryPoint) obj;

        return
                (
                        Objects.equals(getSourceAssetId(), assetRecoveryObject.getSourceAssetId()) &&
                        Objects.equals(getBackupId(), assetRecoveryObject.getBackupId()) &&
                        compareFilter(assetRecoveryObject.getFilter())
                );

    }

    @Override
    public int hashCode() {
        int hashConstant = 31,
                hashOffset = 23;
        int hash = hashOffset;
        hash = hashConstant * hash + Objects.hashCode(getSourceAssetId());
        hash = hashConstant * hash + Objects.hashCode(getBackupId());
        // This hashes the parsed dates, as equals compares them rather than the raw filter text.
        Pair<String, String> dates = getFilter() == null ? null : extractDates(getFilter());
        hash = hashConstant * hash + (dates == null ? 0 : Objects.hash(dates.getName(), dates.getValue()));
        return hash;
    }

}
