/*
 * Contract for looking up CCT information for a client, returned as a JSON tree.
 */
package com.cyvira.configclient.cct.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.exception.service.NotInRepositoryException;

public interface CctHostService {
    JsonNode getCctInfo(String clientId) throws NotInRepositoryException;
}
