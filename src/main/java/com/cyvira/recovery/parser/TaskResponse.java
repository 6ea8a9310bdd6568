package com.cyvira.recovery.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * The answer of a pre-recovery check task: its HTTP status, an error message and the
 * validation items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskResponse {
    /**
     * A public field with no accessors, unlike errMsg and result. Jackson binds it by field name
     * as httpStatusCode.
     */
    public int httpStatusCode;
    private String errMsg;
    private List<ValidationItems> result;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<ValidationItems> getResult() {
        return result;
    }

    public void setResult(List<ValidationItems> result) {
        this.result = result;
    }
}
