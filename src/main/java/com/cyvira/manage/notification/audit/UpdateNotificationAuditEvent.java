package com.cyvira.manage.notification.audit;

/**
 * Details sent to the audit event listener to audit the event
 */
public class UpdateNotificationAuditEvent{
    private NotificationCtgyDetailsAuditable oldValue;
    private NotificationCtgyDetailsAuditable newValue;
    /**
     * Set by the publisher; the listeners forward it unchanged rather than deriving it from the
     * transaction phase.
     */
    protected boolean transactionSuccess;

    /**
     * constructor for update audit event
     * @param oldValue old object
     * @param newValue updated object
     * @param isTransactionSuccess has the transaction succeeded
     */
    public UpdateNotificationAuditEvent(NotificationCtgyDetailsAuditable oldValue,
                                        NotificationCtgyDetailsAuditable newValue,
                                        boolean isTransactionSuccess) {
        // The references are stored as given, so changes made to either object before the listener
        // runs appear in the audit.
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.transactionSuccess = isTransactionSuccess;
    }

    public NotificationCtgyDetailsAuditable getOldValue() {
        return oldValue;
    }

    public void setOldValue(NotificationCtgyDetailsAuditable oldValue) {
        this.oldValue = oldValue;
    }

    public NotificationCtgyDetailsAuditable getNewValue() {
        return newValue;
    }

    public void setNewValue(NotificationCtgyDetailsAuditable newValue) {
        this.newValue = newValue;
    }

    public boolean isTransactionSuccess() {
        return transactionSuccess;
    }

    public void setTransactionSuccess(boolean transactionSuccess) {
        this.transactionSuccess = transactionSuccess;
    }
}
