package com.cyvira.manage.notification.exception;

/**
 * Exception class for any error encountered when a resource was
 * being saved.
 */
public class NotificationCategoriesServiceException extends RuntimeException {

    /**
     * Unchecked so it can leave the transactional service and roll the update back.
     */
    private static final long serialVersionUID = 1L;

    public NotificationCategoriesServiceException(String msg) {
        super(msg);
    }

    public NotificationCategoriesServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
