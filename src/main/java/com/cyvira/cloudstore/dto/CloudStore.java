/*
 * Root of the Cloudstore XML document. It gathers lists of platform providers, instances and
 * instance alias lists, plus single STS credentials, error and success elements, and a Version
 * attribute. The no-argument constructor starts with empty lists and an empty version; JAXB
 * unmarshalling also starts from this state because it uses that constructor. The copy constructor
 * gives the copy its own lists and rebuilds every entry with that entry type's copy constructor.
 * The list getters create a list on demand, so callers can append without checking for null.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (propOrder =
{
    "version", "cloudPlatformProvider", "cloudInstance", "cloudInstanceAliasList", "stsCredentials", "error", "success"
})
@XmlRootElement (name = "Cloudstore")
public class CloudStore implements CloudSupportVersioning {

	@XmlElement (name = "CloudPlatformProvider")
	private List<CloudPlatformProvider> cloudPlatformProvider;
	@XmlElement (name = "CloudInstance")
	private List<CloudInstance> cloudInstance;
	@XmlElement (name = "CloudInstanceAliasList")
	private List<CloudInstanceAliasList> cloudInstanceAliasList;
	@XmlElement (name = "STSCredentials")
	private STSCredentials stsCredentials;
	@XmlElement (name = "Error")
	private Error error;
	@XmlElement (name = "Success")
	private Success success;
	@XmlAttribute (name = "Version")
	private String version;

	// Lists start empty rather than null, so the getters never need to create them on a fresh
	// store. The STS credentials, error and success stay null until set.
	public CloudStore() {
		version = "";
		this.cloudPlatformProvider = new ArrayList<CloudPlatformProvider>();
		this.cloudInstance = new ArrayList<CloudInstance>();
		this.cloudInstanceAliasList = new ArrayList<CloudInstanceAliasList>();
	}
	
	// Each of the three lists is rebuilt element by element, so adding or removing entries in the
	// copy does not touch the source's lists. The error and success objects are shared with the
	// source, not copied. A null source skips the no-argument constructor, so every field stays
	// null, including version, which would otherwise be empty.
	public CloudStore(CloudStore cloudStore) {
		if (cloudStore != null) {
			this.cloudPlatformProvider = new ArrayList<CloudPlatformProvider>();
							if (cloudStore.cloudPlatformProvider != null) {
											for (CloudPlatformProvider temp : cloudStore.cloudPlatformProvider) {
												this.cloudPlatformProvider.add(new CloudPlatformProvider(temp));
											}
							}
			this.cloudInstance = new ArrayList<CloudInstance>();
							if (cloudStore.cloudInstance != null) {
											for (CloudInstance temp : cloudStore.cloudInstance) {
												this.cloudInstance.add(new CloudInstance(temp));
											}
							}
			this.cloudInstanceAliasList = new ArrayList<CloudInstanceAliasList>();
							if (cloudStore.cloudInstanceAliasList != null) {
											for (CloudInstanceAliasList temp : cloudStore.cloudInstanceAliasList) {
												this.cloudInstanceAliasList.add(new CloudInstanceAliasList(temp));
											}
							}
			this.error = cloudStore.error;
			this.success = cloudStore.success;
			this.version = cloudStore.version;
		}
	}

	// Returns the live list. It creates the list only if a setter or a copy from a null source
	// left the field null.
	public List<CloudPlatformProvider> getCloudPlatformProvider() {
		if (cloudPlatformProvider == null) {
			cloudPlatformProvider = new ArrayList<CloudPlatformProvider>();
		}
		return this.cloudPlatformProvider;
	}

	public List<CloudInstance> getCloudInstance() {
		if (cloudInstance == null) {
			cloudInstance = new ArrayList<CloudInstance>();
		}
		return this.cloudInstance;
	}
	
	// Setters store the caller's list itself. Passing null is allowed, because the matching getter
	// creates an empty list on the next access.
	public void setCloudInstance(List<CloudInstance> cloudInstance) {
		this.cloudInstance = cloudInstance;
	}

	public void setCloudInstanceAliasList(List<CloudInstanceAliasList> cloudInstanceAliasList) {
		this.cloudInstanceAliasList = cloudInstanceAliasList;
	}

	public List<CloudInstanceAliasList> getCloudInstanceAliasList() {
		if (cloudInstanceAliasList == null) {
			cloudInstanceAliasList = new ArrayList<CloudInstanceAliasList>();
		}
		return this.cloudInstanceAliasList;
	}

	public Error getError() {
		return error;
	}

	public Success getSuccess() {
		return success;
	}
	
	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}

	public void setCloudPlatformProvider(List<CloudPlatformProvider> cloudPlatformProvider) {
		this.cloudPlatformProvider = cloudPlatformProvider;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public void setSuccess(Success success) {
		this.success = success;
	}

	public STSCredentials getStsCredentials() {
		return stsCredentials;
	}

	public void setStsCredentials(STSCredentials stsCredentials) {
		this.stsCredentials = stsCredentials;
	}

}
