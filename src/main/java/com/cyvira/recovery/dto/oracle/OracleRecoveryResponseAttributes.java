package com.cyvira.recovery.dto.oracle;

/**
 * Attributes of the response to a recovery request: the message about the started job.
 */
public class OracleRecoveryResponseAttributes {
    /**
     * The only field; it carries the message about the started job.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
