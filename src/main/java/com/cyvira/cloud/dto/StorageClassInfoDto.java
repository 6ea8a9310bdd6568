/*
 * Binds one storage class entry in which nearly every value is an XML attribute, plus a wrapped
 * list of StorageClassConfigDto children, and exposes each value as a bean property for Dozer and
 * Java callers. JAXB reads the fields directly, and the accessors pass values through without
 * conversion, so flags such as NeedsLP stay as text. Most attributes start as the empty string,
 * while needsLP, needsPrepareForRead, supportTierTransition and version start as null, and that
 * split decides which attributes get written.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "accVer",
    "dedupVer",
    "description",
    "httpKey",
    "httpKeyHeaderSuppVersion",
    "key",
    "metadataClass",
    "lifecycleRuleID",
    "tagKey",
    "tagValue",
    "needsLP",
    "needsPrepareForRead",
    "restoreHeader",
    "taggingHeader",
    "transitionDay",
    "transitionValue",
    "version",
    "value",
    "storageClassConfigList"
})
public class StorageClassInfoDto {

	// Defaulting to the empty string means a new object writes Key with an empty value rather than
	// leaving it out, and a tag without Key still reads back as empty, not null. For example, a
	// bare object marshals with Key, Description, LifecycleRuleID and the other empty-string
	// attributes present, but without NeedsLP.
	@XmlAttribute(name = "Key")
	private String key = "";
	@XmlAttribute(name = "Description")
	private String description = "";
 	@XmlAttribute(name = "LifecycleRuleID")
	private String lifecycleRuleID = "";
	// Left null by default, as are NeedsPrepareForRead, SupportTierTransition and Version, so the
	// attribute is omitted until it is set. Unlike the empty-string fields, a missing attribute
	// reads back as null, so callers must check for null here.
	@XmlAttribute(name = "NeedsLP")
	private String needsLP;
    @XmlAttribute(name = "HttpKey")
    private String httpKey = "";
    @XmlAttribute(name = "HttpKeyHeaderSuppVersion")
    private String httpKeyHeaderSuppVersion = "";
    @XmlAttribute(name = "Value")
    private String value = "";
    @XmlAttribute(name = "NeedsPrepareForRead")
    private String needsPrepareForRead;
    @XmlAttribute(name = "SupportTierTransition")
    private String supportTierTransition;
    @XmlAttribute(name = "MetadataClass")
    private String metadataClass = "";
    @XmlAttribute(name = "RestoreHeader")
    private String restoreHeader = "";
    @XmlAttribute(name = "TaggingHeader")
    private String taggingHeader = "";
    @XmlAttribute(name = "TransitionDay")
    private String transitionDay = "";
    @XmlAttribute(name = "TransitionValue")
    private String transitionValue = "";
	@XmlAttribute(name = "AccVer")
	private String accVer = "";
    @XmlAttribute(name = "DedupVer")
    private String dedupVer = "";
    @XmlAttribute(name = "TagKey")
    private String tagKey = "";
    @XmlAttribute(name = "TagValue")
    private String tagValue = "";
    @XmlAttribute(name = "Version")
    private String version;
    // The wrapper puts all entries inside one StorageClassConfigList element, each as a
    // StorageClassConfig child; a null list writes no wrapper, while an empty list writes an empty
    // StorageClassConfigList element.
    @XmlElementWrapper(name = "StorageClassConfigList")
    @XmlElement(name = "StorageClassConfig")
    private List<StorageClassConfigDto> storageClassConfigList;

    public String getKey() {
        return key;
    }

    // Setters accept null, which replaces the empty-string default and makes that attribute
    // disappear from the output.
    public void setKey(String key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNeedsLP() {
        return needsLP;
    }

    public void setNeedsLP(String needsLP) {
        this.needsLP = needsLP;
    }

    public String getLifecycleRuleID() {
        return lifecycleRuleID;
    }

    public void setLifecycleRuleID(String lifecycleRuleID) {
        this.lifecycleRuleID = lifecycleRuleID;
    }

    public String getHttpKey() {
        return httpKey;
    }

    public void setHttpKey(String httpKey) {
        this.httpKey = httpKey;
    }

    public String getHttpKeyHeaderSuppVersion() {
        return httpKeyHeaderSuppVersion;
    }

    public void setHttpKeyHeaderSuppVersion(String httpKeyHeaderSuppVersion) {
        this.httpKeyHeaderSuppVersion = httpKeyHeaderSuppVersion;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNeedsPrepareForRead() {
        return needsPrepareForRead;
    }

    public void setNeedsPrepareForRead(String needsPrepareForRead) {
        this.needsPrepareForRead = needsPrepareForRead;
    }

    public String getSupportTierTransition() {
        return supportTierTransition;
    }

    public void setSupportTierTransition(String supportTierTransition) {
        this.supportTierTransition = supportTierTransition;
    }

    public String getMetadataClass() {
        return metadataClass;
    }

    public void setMetadataClass(String metadataClass) {
        this.metadataClass = metadataClass;
    }

    public String getRestoreHeader() {
        return restoreHeader;
    }

    public void setRestoreHeader(String restoreHeader) {
        this.restoreHeader = restoreHeader;
    }

    public String getTaggingHeader() {
        return taggingHeader;
    }

    public void setTaggingHeader(String taggingHeader) {
        this.taggingHeader = taggingHeader;
    }

    public String getTransitionDay() {
        return transitionDay;
    }

    public void setTransitionDay(String transitionDay) {
        this.transitionDay = transitionDay;
    }

    public String getTransitionValue() {
        return transitionValue;
    }

    public void setTransitionValue(String transitionValue) {
        this.transitionValue = transitionValue;
    }

	// AccVer, like DedupVer, TagKey and TagValue, defaults to empty text and is passed through
	// unchanged in both directions.
	public String getAccVer() {
		return accVer;
	}

	public void setAccVer(String accVer) {
		this.accVer = accVer;
	}

    public String getDedupVer() {
        return dedupVer;
    }

    public void setDedupVer(String dedupVer) {
        this.dedupVer = dedupVer;
    }

    public String getTagKey() {
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    // Returns the stored list itself, so changes made through the result alter what is marshalled;
    // Dozer copies it to the same-named property.
    @Mapping(value = "storageClassConfigList")
	public List<StorageClassConfigDto> getStorageClassConfigList() {
		return storageClassConfigList;
	}
	public void setStorageClassConfigList(List<StorageClassConfigDto> storageClassConfigList) {
		this.storageClassConfigList = storageClassConfigList;
	}
}
