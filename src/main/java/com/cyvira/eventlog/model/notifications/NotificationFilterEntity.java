package com.cyvira.eventlog.model.notifications;

/**
 * A single filter condition: a property name and the value it is filtered by.
 */
public class NotificationFilterEntity {

    /**
     * Both values are fixed at construction; the class exposes no setters.
     */
    private String filterProperty;

    private String filterValue;

    public NotificationFilterEntity(String filterProperty, String filterValue) {
        this.filterProperty = filterProperty;
        this.filterValue = filterValue;
    }

    public String getFilterProperty() {
        return filterProperty;
    }

    public String getFilterValue() {
        return filterValue;
    }
}
