/*
 * Maps one storage class as an XML element: its keys and HTTP header names, lifecycle and tier
 * transition settings, tag key and value, version thresholds for two optional features, and a
 * wrapped list of StorageClassConfig settings. Version is exposed through CloudSupportVersioning.
 * The copy constructor deep-copies the config list entry by entry. isAccSupport and isDedupSupport
 * derive a yes or no from the stored version strings by text comparison.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "storageClassConfigList" })
public class StorageClassInfo implements CloudSupportVersioning{

	@XmlAttribute(name = "Key")
	private String key = "";
	@XmlAttribute(name = "Description")
	private String description = "";
	@XmlAttribute(name = "LifecycleRuleID")
    private String lifecycleRuleID = "";
	// Unlike most attributes here, this has no initializer, so it is null when absent. The same
	// holds for needsPrepareForRead, supportTierTransition and version.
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
	// Read by isAccSupport. It must stay non-null, because setAccVer(null) makes that method
	// throw.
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
	// Serialized as <StorageClassConfigList><StorageClassConfig .../>...</StorageClassConfigList>.
	// The field stays null when no wrapper is present.
	@XmlElementWrapper(name = "StorageClassConfigList")
	@XmlElement(name = "StorageClassConfig")
	private List<StorageClassConfig> storageClassConfigList;
	
	public StorageClassInfo(){
		
	}
	
	// A null argument leaves the field initializer defaults in place. Each config is copied
	// through its own copy constructor. A null source list stays null in the copy instead of
	// becoming empty.
	public StorageClassInfo(final StorageClassInfo storageClassInfo) {
	    if (storageClassInfo != null) {
	        this.key = storageClassInfo.key;
	        this.description = storageClassInfo.description;
	        this.needsLP = storageClassInfo.needsLP;
	        this.lifecycleRuleID = storageClassInfo.lifecycleRuleID;
	        this.supportTierTransition = storageClassInfo.supportTierTransition;
	        this.httpKey = storageClassInfo.httpKey;
	        this.httpKeyHeaderSuppVersion = storageClassInfo.httpKeyHeaderSuppVersion;
	        this.value = storageClassInfo.value;
	        this.metadataClass = storageClassInfo.metadataClass;
	        this.restoreHeader = storageClassInfo.restoreHeader;
	        this.taggingHeader = storageClassInfo.taggingHeader;
	        this.transitionDay = storageClassInfo.transitionDay;
	        this.transitionValue = storageClassInfo.transitionValue;
	        this.accVer = storageClassInfo.accVer;
	        this.dedupVer = storageClassInfo.dedupVer;
	        this.tagKey = storageClassInfo.tagKey;
	        this.tagValue = storageClassInfo.tagValue;
	        this.version = storageClassInfo.version;
	        this.needsPrepareForRead = storageClassInfo.needsPrepareForRead;
	        if (storageClassInfo.storageClassConfigList != null) {
	            this.storageClassConfigList = new ArrayList<>();
                for(StorageClassConfig temp : storageClassInfo.storageClassConfigList) {
                    this.storageClassConfigList.add(new StorageClassConfig(temp));
                }
	        }
	    }
	}

	// Unlike the list getters in the other DTOs, this does no lazy creation, so callers must
	// handle null.
	public List<StorageClassConfig> getStorageClassConfigList() {
		return storageClassConfigList;
	}

	public void setStorageClassConfigList(List<StorageClassConfig> storageClassConfigList) {
		this.storageClassConfigList = storageClassConfigList;
	}

	public String getKey() {
		return key;
	}


	public void setKey(String value) {
		this.key = value;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String value) {
		this.description = value;
	}

    public String getSupportTierTransition() {
        return supportTierTransition;
    }
    
    public void setSupportTierTransition(String value) {
        this.supportTierTransition = value;
	}

	public String getNeedsLP() {
		return needsLP;
	}
	
	public void setNeedsLP(String value) {
		this.needsLP = value;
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
	
	public void setHttpKey(String value) {
		this.httpKey = value;
	}
	
	public String getHttpKeyHeaderSuppVersion() {
        return httpKeyHeaderSuppVersion;
    }

    public void setHttpKeyHeaderSuppVersion(String value) {
        this.httpKeyHeaderSuppVersion = value;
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
	
	public void setNeedsPrepareForRead(String value) {
		this.needsPrepareForRead = value;
	}

	public String getMetadataClass() {
		return metadataClass;
	}
	
	public void setMetadataClass(String value) {
		this.metadataClass = value;
	}
	
	public String getRestoreHeader() {
		return restoreHeader;
	}

	public void setRestoreHeader(String value) {
		this.restoreHeader = value;
	}

	public String getTaggingHeader() {
		return taggingHeader;
	}
	
	public void setTaggingHeader(String value) {
		this.taggingHeader = value;
	}

	public String getTransitionDay() {
		return transitionDay;
	}
	
	public void setTransitionDay(String value) {
		this.transitionDay = value;
	}
	
	public String getTransitionValue() {
		return transitionValue;
	}
	
	public void setTransitionValue(String value) {
		this.transitionValue = value;
	}
	
	public String getAccVer() {
        return accVer;
    }
	
	// False when accVer is exactly "0" or sorts after "2.8.1" as text, ignoring case. For "2.8.0",
	// "2.8.1" compares greater, so the result is true. For "2.9", '8' < '9' makes the comparison
	// negative, so the result is false. For the default "", the comparison is positive, so the
	// result is true. For "10.0", '2' > '1', so the result is true.
	public boolean isAccSupport(){
		boolean bRet = true;
		if (accVer.contentEquals("0") || ( "2.8.1".compareToIgnoreCase(accVer) < 0 )) 
		{
			bRet = false;
		}

		return bRet;
	}
    
    public void setAccVer(String value) {
        this.accVer = value;
    }
    
    public String getDedupVer() {
        return dedupVer;
    }
    
    // Uses the same rule as isAccSupport, applied to dedupVer: "0" or any string sorting after
    // "2.8.1" gives false. A null dedupVer throws.
    public boolean isDedupSupport(){
    	boolean bRet = true;

        if (dedupVer.contentEquals("0") || ( "2.8.1".compareToIgnoreCase(dedupVer)<0 )) 
        {
        	bRet = false;
        }
    	
    	return bRet;
    }
    
    public void setDedupVer(String value) {
        this.dedupVer = value;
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

	// Part of CloudSupportVersioning. It defaults to null until the "Version" attribute or the
	// setter supplies a value.
	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
}
