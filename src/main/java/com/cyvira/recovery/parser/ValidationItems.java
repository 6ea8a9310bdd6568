/*
 * Binds one validation result of a pre-recovery check with Jackson: the checked attribute and
 * resource, a status string, a message and the values for that message. Unknown JSON properties
 * are ignored. The class only stores the message template and its values and does no substitution
 * itself.
 */
package com.cyvira.recovery.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One validation result of a pre-recovery check task. Each "{}" in msg is replaced by the
 * next of msgValues.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidationItems {
    private String attribute;
    private String resource;
    private String status;
    private String msg;
    /**
     * An array, not a List. The getter returns the stored array itself, so any change made through
     * it shows in this object.
     */
    private String[] msgValues;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String[] getMsgValues() {
        return msgValues;
    }

    public void setMsgValues(String[] msgValues) {
        this.msgValues = msgValues;
    }
}
