/*
 * Binds a named group of method parameters, with each parameter as a MethodParam child and the
 * name as a Name attribute. The constructor and a lazy getter keep the parameter list non-null.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "", propOrder =
{
    "methodParams"
})
public class MethodGroup {

	public MethodGroup() {
		this.methodParams = new ArrayList<MethodParam>();
	}

	// The source is read through getMethodParams, which creates an empty list on the source when
	// its field is null, so copying can change the source object. Each parameter is rebuilt
	// through the MethodParam copy constructor. A null source leaves both fields null.
	public MethodGroup(MethodGroup methodGroup) {
		if (methodGroup != null) {
			this.methodParams = new ArrayList<MethodParam>();
			if (methodGroup.getMethodParams() != null) {
				for (MethodParam temp : methodGroup.getMethodParams()) {
					this.methodParams.add(new MethodParam(temp));
				}
			}

			this.name = methodGroup.name;
		}
	}

	@XmlElement (name = "MethodParam")
	private List<MethodParam> methodParams;
	@XmlAttribute (name = "Name")
	private String name;

	// Returns the live list. The field is null only after setMethodParams(null) or a copy from a
	// null source, and even then this call replaces it with an empty list.
	public List<MethodParam> getMethodParams() {
		if (methodParams == null) {
			methodParams = new ArrayList<MethodParam>();
		}
		return this.methodParams;
	}

	public void setMethodParams(List<MethodParam> methodParams) {
		this.methodParams = methodParams;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
