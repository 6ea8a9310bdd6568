/*
 * Holds four string details of a Kubernetes snapshot for JAXB XML binding under the root element
 * kubernetesInfo. With PROPERTY access, JAXB reads and writes through the getter and setter pairs
 * rather than through the fields.
 */
package com.cyvira.recoverypointserviceclient.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/*
 KubernetesInfo class holds the details of a Kubernetes snapshot.
 */
@XmlRootElement(name = "kubernetesInfo")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class KubernetesInfo 
{
	private static final long serialVersionUID = 1L;
	private String snapId;
	private String clusterName;
	private String state;
	private String asset;
	
	/**
	 * Assigns all four values as given, with no checks, so any of them may be null.
	 */
	public KubernetesInfo (
			String snapId,
			String clusterName,
			String state,
			String asset) {
		this.snapId = snapId;
		this.clusterName = clusterName;
		this.state = state;
		this.asset = asset;
	}
	
	/**
	 * Needed by JAXB, which creates the object with a no-argument constructor before calling the
	 * setters.
	 */
	public KubernetesInfo() {
	}
	
	public String getSnapId() 
	{
		return this.snapId;
	}

	public void setSnapId(String snapId) 
	{
		this.snapId = snapId;
	}

	public String getClusterName() 
	{
		return this.clusterName;
	}

	public void setClusterName(String clusterName) 
	{
		this.clusterName = clusterName;
	}

	public String getState() 
	{
		return this.state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAsset() 
	{
		return this.asset;
	}

	public void setAsset(String asset) 
	{
		this.asset = asset;
	}

}
