/*
 * JSON:API resource of type recoveryPointCalendarSummary holding a total count of recovery points,
 * a start and end date, a zone id and a list of per-date entries. Every field is set and read only
 * through its accessor pair, with no checks and no derived values.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import java.util.Date;
import java.util.List;

/**
 * Which days of a date range have recovery points of an asset, and how many there are.
 */
@Type("recoveryPointCalendarSummary")
public class RecoveryPointCalendarSummaryDto extends CyviRaResource {
    @Id
    private String id;
    /**
     * A primitive int, so a count that was never set reads as 0 rather than null.
     */
    private int totalRecoveryPoints;
    private Date startDate;
    private Date endDate;
    /**
     * The zone is kept as a plain String and is not parsed or validated here.
     */
    private String zoneId;
    private List<DatesIncluded> datesIncluded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTotalRecoveryPoints() {
        return totalRecoveryPoints;
    }

    public void setTotalRecoveryPoints(int totalRecoveryPoints) {
        this.totalRecoveryPoints = totalRecoveryPoints;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public List<DatesIncluded> getDatesIncluded() {
        return datesIncluded;
    }

    public void setDatesIncluded(List<DatesIncluded> datesIncluded) {
        this.datesIncluded = datesIncluded;
    }
}
