/*
 * One element of MessagesDto.messageProperties; its constraints run during validation because that
 * list is marked @Valid.
 */
package com.cyvira.eventlog.dto.messages;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbenums.domain.enums.MessageLocaleEnum;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * The display text of a message in one locale.
 */
public class MessagePropertiesDto {
    /**
     * Only null is caught here; under Jackson's default, a locale string matching no
     * MessageLocaleEnum constant fails during JSON mapping, before validation runs.
     */
    @NotNull
    @JsonProperty("locale")
    private MessageLocaleEnum locale;

    @NotEmpty
    @JsonProperty("displayMessage")
    private String displayMessage;

    public MessageLocaleEnum getLocale() {
        return locale;
    }

    public void setLocale(MessageLocaleEnum locale) {
        this.locale = locale;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
