package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Field access means JAXB reads the annotated fields directly, and the getters and setters are not
 * used for XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TypeDto {
	
	/**
	 * Each list entry becomes a repeated Method element; a null list writes none.
	 */
	@XmlElement(name = "Method")
	private List<MethodDto> method;
	
	@XmlAttribute(name = "Value")
	private String value;
	
	/**
	 * DefaultMethod is stored as free text, and nothing here checks it against the Method list.
	 */
	@XmlAttribute(name = "DefaultMethod")
	private String defaultMethod;
	
	@XmlAttribute(name = "Version")
	private String version;
	
	/**
	 * @return the method
	 */
	@Mapping("method")
	public List<MethodDto> getMethod() {
		return method;
	}
	
	/**
	 * @param method the method to set
	 */
	public void setMethod(List<MethodDto> method) {
		this.method = method;
	}
	
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return the defaultMethod
	 */
	public String getDefaultMethod() {
		return defaultMethod;
	}
	
	/**
	 * @param defaultMethod the defaultMethod to set
	 */
	public void setDefaultMethod(String defaultMethod) {
		this.defaultMethod = defaultMethod;
	}
	
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
}
