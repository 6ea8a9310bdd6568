/*
 * Binds a Method XML element. Parameters and groups repeat directly as MethodParam and MethodGroup
 * children, URL parameters sit inside a URLParams wrapper, and name, display name, description and
 * version are attributes. Its getters return the fields as they are, so any list may be null and
 * callers must check. The copy constructor rebuilds each list entry through that entry's copy
 * constructor, and the copied group and URL parameter lists are null exactly when the source's
 * are.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "", propOrder =
{
    "methodParams", "urlParams", "methodGroups"
})
@XmlRootElement (name = "Method")
public class Method implements CloudSupportVersioning {

	// For a non-null source, the parameter list is always created, even when the source's list is
	// null. Groups and URL parameters are created only when the source has them. This matters for
	// the wrapped URL parameters in JAXB output: a null list writes no URLParams element, while an
	// empty list writes an empty one.
	public Method(Method method) {
		if (method != null) {
			this.methodParams = new ArrayList<MethodParam>();
			if (method.getMethodParams() != null) {
				for (MethodParam temp : method.getMethodParams()) {
					this.methodParams.add(new MethodParam(temp));
				}
			}
			if (method.getMethodGroups() != null) {
				this.methodGroups = new ArrayList<MethodGroup>();
				for (MethodGroup temp : method.getMethodGroups())
					this.methodGroups.add(new MethodGroup(temp));
			}
			if (method.getUrlParams() != null) {
				this.urlParams = new ArrayList<UrlParam>();
				if (method.getUrlParams() != null) {
					for (UrlParam temp : method.getUrlParams()) {
						this.urlParams.add(new UrlParam(temp));
					}
				}
			}
			this.name = method.name;
			this.displayName = method.displayName;
			this.description = method.description;
			this.version = method.version;
		}

	}

	public Method() {};

	@XmlElement (name = "MethodParam")
	private List<MethodParam> methodParams;
	@XmlElement (name = "MethodGroup")
	private List<MethodGroup> methodGroups;
	// Because of the wrapper, every URLParam element is nested inside one URLParams element
	// instead of appearing directly under Method.
	@XmlElement (name = "URLParam")
	@XmlElementWrapper (name = "URLParams")
	private List<UrlParam> urlParams;
	@XmlAttribute (name = "Name")
	private String name;
	@XmlAttribute (name = "DisplayName")
	private String displayName;
	@XmlAttribute (name = "Description")
	private String description;
	@XmlAttribute (name = "Version")
	private String version;

	// Returns null when nothing has set the list, as after the no-argument constructor.
	public List<MethodParam> getMethodParams() {

		return this.methodParams;
	}

	public void setMethodParams(List<MethodParam> methodParams) {
		this.methodParams = methodParams;
	}

	public List<MethodGroup> getMethodGroups() {

		return this.methodGroups;
	}

	public void setMethodGroups(List<MethodGroup> methodGroups) {
		this.methodGroups = methodGroups;
	}

	public List<UrlParam> getUrlParams() {

		return this.urlParams;
	}

	public void setUrlParams(List<UrlParam> urpParams) {
		this.urlParams = urpParams;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
}
