package com.cyvira.socket;

import com.cyvira.common.web.exception.OperationErrorDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of an SLP socket exchange: a status, validation errors, the JSON replies gathered so far,
 * and whether reading has finished.
 */
public class SlpConnectionResponse {

    private int errorCode;

    private String errorMsg;

    /**
     * This default list is replaced in every case by the list passed to the constructor, and that
     * list may be null.
     */
    private List<OperationErrorDetails> operationValidationList = new ArrayList<>();

    private List<String> jsonResponseList;

    /**
     * Becomes true once the peer has sent its final message, so the caller stops reading.
     */
    private boolean doneReading;

    public SlpConnectionResponse(int errorCode, String errorMsg, List<OperationErrorDetails> opErrList, List<String> jsonResponseList, boolean doneReading) {
        this.setErrorCode(errorCode);
        this.setErrorMsg(errorMsg);
        // The lists are stored as references, not copied, so later changes made by the caller show
        // up here.
        this.setOperationValidationList(opErrList);
        this.setJsonResponseList(jsonResponseList);
        this.setDoneReading(doneReading);

    }


    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }


    /**
     * @param errorCode
     *            the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    /**
     * @return the errorMsg
     */
    public String getErrorMsg() {
        return errorMsg;
    }


    /**
     * @param errorMsg
     *            the errorMsg to set
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }


    /**
     * @param opErrList
     *            the operationValidationList to set
     */
    public void setOperationValidationList(List<OperationErrorDetails> opErrList) {
        this.operationValidationList = opErrList;

    }


    /**
     * @return the operationValidationList
     */
    public List<OperationErrorDetails> getOperationValidationList() {
        return operationValidationList;
    }


    /**
     * @return the jsonResponseList
     */
    public List<String> getJsonResponseList() {
        return jsonResponseList;
    }


    /**
     * @param jsonResponseList
     *            the jsonResponseList to set
     */
    public void setJsonResponseList(List<String> jsonResponseList) {
        this.jsonResponseList = jsonResponseList;
    }


    /**
     * @return the doneReading
     */
    public boolean isDoneReading() {
        return doneReading;
    }


    /**
     * @param doneReading
     *            the doneReading to set
     */
    public void setDoneReading(boolean doneReading) {
        this.doneReading = doneReading;
    }

}
