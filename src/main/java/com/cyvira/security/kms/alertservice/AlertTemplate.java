/*
 * Defines the steps each alert channel implements for a credential expiry: build a payload from
 * the days remaining and a key-value map, deliver that payload, and a processAlert entry point
 * taking the same inputs as the payload step.
 */
package com.cyvira.security.kms.alertservice;

import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.exception.service.InvalidInputException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class AlertTemplate {

    public abstract Object getPayload(long daysRemain, Map<String, Object> kv) throws DocumentSerializationException, UnsupportedEncodingException;

    public abstract void invokeAlertService(Object event)  throws IOException, InvalidInputException;

    public abstract void processAlert(long daysRemain, Map<String, Object> kv)  throws DocumentSerializationException, IOException, InvalidInputException;
}
