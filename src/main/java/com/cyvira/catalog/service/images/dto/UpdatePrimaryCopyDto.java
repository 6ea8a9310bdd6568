/*
 * Binds a JSON:API request of the update primary copy type, inherits from ImageUpdateDto and
 * describes itself in toString. Only option and optionValue carry constraints; the nine filter
 * fields are plain nullable values with getters and setters. The javax.validation @NotNull checks
 * take effect only when validation is run on the object.
 */
package com.cyvira.catalog.service.images.dto;

import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.github.jasminb.jsonapi.annotations.Type;
import java.util.Date;
import javax.validation.constraints.NotNull;

/**
 * Request to make a copy the primary copy of the images that match the given filters. option
 * and optionValue are required; the other fields narrow the images.
 */
@Type(ImageResourceType.UPDATE_PRIMARY_COPY_TYPE)
public class UpdatePrimaryCopyDto extends ImageUpdateDto {
    @NotNull
    private UpdatePrimaryCopyOptionEnum option;
    @NotNull
    private Integer optionValue;
    private String backupId;
    private String clientName;
    private String keyword;
    private String policyName;
    private String scheduleName;
    private PolicyType policyType;
    private ScheduleType scheduleType;
    /**
     * Nothing in this class relates startDate to endDate or requires either to be set.
     */
    private Date startDate;
    private Date endDate;

    public UpdatePrimaryCopyOptionEnum getOption() {
        return option;
    }

    public void setOption(UpdatePrimaryCopyOptionEnum option) {
        this.option = option;
    }

    public Integer getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(Integer optionValue) {
        this.optionValue = optionValue;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public PolicyType getPolicyType() {
        return policyType;
    }

    public void setPolicyType(PolicyType policyType) {
        this.policyType = policyType;
    }

    public ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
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

    /**
     * Lists only the fields declared here; nothing inherited from ImageUpdateDto is printed, since
     * super.toString() is not called.
     */
    @Override
    public String toString() {
        return "UpdatePrimaryCopyDto [option=" + option + ", optionValue=" + optionValue + ", backupId=" + backupId
                + ", clientName=" + clientName + ", keyword=" + keyword + ", policyName=" + policyName
                + ", scheduleName=" + scheduleName + ", policyType=" + policyType + ", scheduleType=" + scheduleType
                + ", startDate=" + startDate + ", endDate=" + endDate + "]";
    }
}
