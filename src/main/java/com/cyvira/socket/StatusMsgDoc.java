/*
 * Root JAXB binding for a status document, wrapping the single StatusMsg child that
 * DefaultResponseHandler reads the code and message from.
 */
package com.cyvira.socket;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="StatusMsgDoc")
@XmlAccessorType(XmlAccessType.FIELD)
public class StatusMsgDoc {
    /**
     * Left null when the document has no StatusMsg child.
     */
    @XmlElement(name="StatusMsg")
    private StatusMsg statusMsg;

    public void setStatusMsg(StatusMsg statusMsg) {
        this.statusMsg = statusMsg;
    }

    public StatusMsg getStatusMsg() {
        return statusMsg;
    }
}
