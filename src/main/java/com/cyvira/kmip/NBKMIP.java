/*
 * Declares the client-side operations against a KMIP key server. Four typed calls each take a
 * RequestJson and return their own reply DTO; one untyped call works on strings. Every call
 * reports failure by throwing NBKMIPException.
 */
package com.cyvira.kmip;

import com.cyvira.kmip.dto.CreateKeyResponseJson;
import com.cyvira.kmip.dto.GetKeyResponseJson;
import com.cyvira.kmip.dto.ListKeyResponseJson;
import com.cyvira.kmip.dto.RequestJson;
import com.cyvira.kmip.dto.ValidateResponseJson;
import com.cyvira.kmip.exception.NBKMIPException;

/**
 * Operations on an external KMIP key management server.
 */
public interface NBKMIP
{
    GetKeyResponseJson getKeys(RequestJson requestJson) throws NBKMIPException;

    ListKeyResponseJson listKeys(RequestJson requestJson) throws NBKMIPException;

    ValidateResponseJson validateKMIPServer(RequestJson requestJson) throws NBKMIPException;

    CreateKeyResponseJson createKey(RequestJson requestJson) throws NBKMIPException;

    /**
     * Untyped entry point: the request arrives as a string, not a RequestJson, and the reply is a
     * plain string.
     */
    String performOperation(String strRequestJson) throws NBKMIPException;
}
