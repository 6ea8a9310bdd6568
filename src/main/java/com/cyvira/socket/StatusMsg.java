/*
 * JAXB binding of the StatusMsg element in a DONE reply. The NBUStatus, Severity, VXULoid and
 * VXULtid attributes and the MsgString child map straight onto string fields through field access,
 * so the accessors play no part in unmarshalling.
 */
package com.cyvira.socket;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="StatusMsg")
@XmlAccessorType(XmlAccessType.FIELD)
public class StatusMsg {
    /**
     * Held as text. DefaultResponseHandler converts it with Integer.parseInt into the reply's
     * error code.
     */
    @XmlAttribute(name="NBUStatus")
    private String cyviraStatus;
    
    @XmlAttribute(name="Severity")
    private String severity;
    
    @XmlAttribute(name="VXULoid")
    private String vXULoid;
    
    @XmlAttribute(name="VXULtid")
    private String vXULtid;
    
    /**
     * Becomes the error message of the resulting ConnectionResponse.
     */
    @XmlElement(name="MsgString")
    private String msgString;

    public void setCyviraStatus(String nBUStatus) {
        this.cyviraStatus = nBUStatus;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setvXULoid(String vXULoid) {
        this.vXULoid = vXULoid;
    }

    public void setvXULtid(String vXULtid) {
        this.vXULtid = vXULtid;
    }

    public void setMsgString(String msgString) {
        this.msgString = msgString;
    }

    public String getCyviraStatus() {
        return cyviraStatus;
    }

    public String getSeverity() {
        return severity;
    }

    public String getvXULoid() {
        return vXULoid;
    }

    public String getvXULtid() {
        return vXULtid;
    }

    public String getMsgString() {
        return msgString;
    }
}
