package com.cyvira.assetservice.api;

/**
 * A warning a workload provider reports about itself (e.g. code 9619: a migration is in progress),
 * with its localized text.
 */
public class WarningMessage {

    /**
     * All fields are final and set only in the constructor, so an instance never changes after
     * creation.
     */
    private final String workloadName;
    /**
     * A primitive int, so the code is never null.
     */
    private final int messageCode;
    private final String message;

    public WarningMessage(String workloadName, int messageCode, String message) {
        this.workloadName = workloadName;
        this.messageCode = messageCode;
        this.message = message;
    }

    public String getWorkloadName() {
        return workloadName;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WarningMessage [workloadName=" + workloadName + ", messageCode=" + messageCode + ", message=" + message + "]";
    }
}
