/*
 * Describes one authentication entry of an alias: its Type attribute, plus a broker URL and a
 * method written as child elements.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	    "brokerURL",
	    "method"
	})
public class Auth {

    @XmlElement(name = "BrokerURL")
    private BrokerURL brokerURL;
    
    @XmlElement(name = "Method")
    private Method method;
    
    @XmlAttribute(name = "Type")
    private String type;

	public Auth()
	{
	}
	
	// The getters create an empty BrokerURL or Method on demand, so both checks here pass even
	// when the source had none. The copy therefore always ends up holding both objects, and
	// reading them also fills in the source's null fields.
	public Auth(Auth other)
	{
		if(other!=null)
		{
			if(other.getBrokerURL() !=null)
				this.brokerURL = new BrokerURL(other.getBrokerURL());
			this.method = new Method();
			if(other.getMethod() != null)
				this.method = new Method(other.getMethod());
			this.type = other.type;
		}
	}
	public BrokerURL  getBrokerURL() {
		if(brokerURL == null)
			brokerURL = new BrokerURL();
		return brokerURL;
	}

	public Method  getMethod() {
		if(method == null)
			method = new Method();
		return method;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}
	
	public void setBrokerURL(BrokerURL brokerURL) {
		this.brokerURL = brokerURL;
	}

	public void setMethod(Method method) {
		this.method = method;
	}
}
