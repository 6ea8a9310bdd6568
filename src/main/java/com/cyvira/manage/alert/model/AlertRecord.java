package com.cyvira.manage.alert.model;

import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;
import com.cyvira.nbenums.domain.enums.AlertContextEnum;
import com.cyvira.nbenums.domain.enums.AlertSeverityEnum;
import com.cyvira.nbenums.domain.enums.AlertSubCategoryEnum;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

@Entity
@Table(name = "ALT_Alert", schema = "NBWEBSVC", catalog = "NBDB")
public class AlertRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unique Identifier of an Alert.
     */
    @Id
    @EnableNBFilter
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AlertId")
    private long alertId;

    /**
     * Unique Identifier of an Alert title.
     */
    @Column(name = "TitleId")
    @NotNull
    private long titleId;

    /**
     * Unique Identifier of an Alert description.
     */
    @Column(name = "DescriptionId")
    @NotNull
    private long descriptionId;

    /**
     * Flag which tells if the alert is system defined.
     * True for system defined alerts and compliance alerts.
     * False for custom defined alerts.
     */
    @Column(name = "SystemDefined")
    @NotNull
    private boolean systemDefined;

    /**
     * Category of an alert.
     */
    @EnableNBFilter
    @Column(name = "CategoryId")
    @NotNull
    @Convert(converter = AlertCategoryEnum.Converter.class)
    private AlertCategoryEnum category;

    /**
     * Sub-Category of an Alert.
     */
    @EnableNBFilter
    @Column(name = "SubCategoryId")
    @NotNull
    @Convert(converter = AlertSubCategoryEnum.Converter.class)
    private AlertSubCategoryEnum subCategory;

    /**
     * Context of an Alert.
     */
    @Column(name = "ContextId")
    @NotNull
    @Convert(converter = AlertContextEnum.Converter.class)
    private AlertContextEnum context;

    /**
     * Gives severity info of an Alert.
     */
    @EnableNBFilter
    @Column(name = "Severity")
    @NotNull
    @Convert(converter = AlertSeverityEnum.Converter.class)
    private AlertSeverityEnum severity;

    /**
     * Date and time of Alert creation.
     */
    @Basic
    @Generated(GenerationTime.INSERT)
    @Column(name = "CreatedDateTime", insertable = false, updatable = false)
    @EnableNBFilter
    private Date createdDateTime;

    /**
     * Collection of key-value pair of all the parameters required for alert.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "ALT_Parameter", schema = "NBWEBSVC", joinColumns = @JoinColumn(name = "AlertId"))
    @MapKeyColumn(name = "ParamKey")
    @Column(name = "ParamValue")
    private Map<String, String> params;

    /**
     * Tags which are associated with the Alert.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "ALT_Tag_Mapping", schema = "NBWEBSVC", joinColumns = @JoinColumn(name = "AlertId"))
    @Column(name = "TagName")
    private Set<String> tags;

    /**
     * Collection of the alert notifications having the alert details.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "AlertId", insertable = false, updatable = false)
    private List<AlertNotificationRecord> alertNotifications;

    public List<AlertNotificationRecord> getAlertNotifications() {
        return alertNotifications;
    }

    public void setAlertNotifications(List<AlertNotificationRecord> alertNotifications) {
        this.alertNotifications = alertNotifications;
    }

    public long getAlertId() {
        return alertId;
    }

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public long getTitleId() {
        return titleId;
    }

    public void setTitleId(long titleId) {
        this.titleId = titleId;
    }

    public long getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(long descriptionId) {
        this.descriptionId = descriptionId;
    }

    public boolean isSystemDefined() {
        return systemDefined;
    }

    public void setSystemDefined(boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

    public AlertCategoryEnum getCategory() {
        return category;
    }

    public void setCategory(AlertCategoryEnum category) {
        this.category = category;
    }

    public AlertSubCategoryEnum getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(AlertSubCategoryEnum subCategory) {
        this.subCategory = subCategory;
    }

    public AlertContextEnum getContext() {
        return context;
    }

    public void setContext(AlertContextEnum context) {
        this.context = context;
    }

    public AlertSeverityEnum getSeverity() {
        return severity;
    }

    public void setSeverity(AlertSeverityEnum severity) {
        this.severity = severity;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
