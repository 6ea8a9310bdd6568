package com.cyvira.recovery.domain.generic;

/**
 * Attributes of the response to a VM file recovery request (VMware, Nutanix AHV, generic
 * targets): the message about the started job.
 */
public class VmFileRecoveryResponseAttributes {
    /**
     * The only field is msg, the same shape as the other recovery response attributes.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
