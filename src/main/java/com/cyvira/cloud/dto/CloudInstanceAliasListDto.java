/*
 * Binds an alias list: the InstanceName attribute plus repeated Alias child elements, read
 * straight into the fields. Dozer maps the list through the property named alias.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "alias"
})
public class CloudInstanceAliasListDto {

    // Each Alias element becomes one list entry. The list stays null when no Alias element is
    // present.
    @XmlElement(name = "Alias")
    private List<AliasDto> alias;
    @XmlAttribute(name = "InstanceName")
    private String instanceName;

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	@Mapping("alias")
	public List<AliasDto> getAlias() {
		return alias;
	}

	public void setAlias(List<AliasDto> alias) {
		this.alias = alias;
	}
}
