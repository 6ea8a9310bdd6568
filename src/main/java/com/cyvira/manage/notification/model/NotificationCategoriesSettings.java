package com.cyvira.manage.notification.model;

import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

@Entity
@Table(name = "ALT_Category_Notification_Settings", schema = "NBWEBSVC", catalog = "NBDB")
public class NotificationCategoriesSettings {

	@Id
    @EnableNBFilter
    @Column(name = "Id")
    private int          id;

	@EnableNBFilter
	@Column(name = "categoryId")
	@Convert(converter = AlertCategoryEnum.Converter.class)
    private AlertCategoryEnum      category;

	@EnableNBFilter
	@Column(name = "isCategoryExcluded")
    private boolean                categoryExcluded;

    @Column(name = "excludedStatusCodes")
    private String       excludedStatusCodes;

	@Generated(GenerationTime.INSERT)
	@Column(name = "CreatedDateTime", insertable = false, updatable = false)
	private Date createdDateTime;

	@Generated(GenerationTime.ALWAYS)
	@Column(name = "LastModifiedDateTime", updatable = false, insertable = false)
	private Date lastUpdatedDateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public AlertCategoryEnum getCategory() {
		return category;
	}

	public void setCategory(AlertCategoryEnum category) {
		this.category = category;
	}

	public boolean isCategoryExcluded() {
		return categoryExcluded;
	}

	public void setCategoryExcluded(boolean categoryExcluded) {
		this.categoryExcluded = categoryExcluded;
	}

	public String getExcludedStatusCodes() {
		return excludedStatusCodes;
	}

	public void setExcludedStatusCodes(String excludedStatusCodes) {
		this.excludedStatusCodes = excludedStatusCodes;
	}

	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public Date getLastUpdatedDateTime() {
		return lastUpdatedDateTime;
	}

	public void setLastUpdatedDateTime(Date lastUpdatedDateTime) {
		this.lastUpdatedDateTime = lastUpdatedDateTime;
	}

	@Override
	public String toString() {
		return "NotificationCategoriesSettings [id=" + id + ", category=" + category + ", categoryExcluded="
				+ categoryExcluded + ", excludedStatusCodes=" + excludedStatusCodes + ", createdDateTime="
				+ createdDateTime + ", lastUpdatedDateTime=" + lastUpdatedDateTime + "]";
	}

}
