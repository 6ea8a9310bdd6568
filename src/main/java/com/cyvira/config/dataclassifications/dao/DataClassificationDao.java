/*
 * Fetches data classifications from the backend database service over a socket connection. It
 * serializes a query-type map to JSON, wraps it as a one-row, one-cell table, and builds a request
 * with the caller's authorization data from AuthorizationAwareDao. The request goes through the
 * connection manager with the default response handler, and the JSON body of the reply is parsed
 * into DTOs. Every failure becomes an NBDaoException.
 */
package com.cyvira.config.dataclassifications.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.dataclassifications.dto.DataClassificationDto;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.dao.AuthorizationAwareDao;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.ConnectionRequest;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.socket.bpdbm.BpdbmRequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class DataClassificationDao  extends AuthorizationAwareDao {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DataClassificationDao.class);
    /**
     * The query type appears twice: inside the JSON payload and as the request builder's query
     * argument. Both uses read this one constant.
     */
    public static final int Q_DC_GET_JSON = 330;

    @Autowired
    @Qualifier("bpdbmRequestBuilder")
    private BpdbmRequestBuilder requestBuilder;
    @Autowired
    @Qualifier("defaultResponseHandler")
    private ConnectionResponseHandler responseHandler;
    @Autowired
    private ConnectionManager connectionManager;

    public List<DataClassificationDto> getDataClassifications() throws NBDaoException {

        // The map holds only "qtype", so it serializes to {"qtype":330}.
        Map<String, Object> dcRequest = new HashMap<>();
        dcRequest.put("qtype", Q_DC_GET_JSON);
        ObjectMapper mapper = new ObjectMapper();
        String dcRequestString = null;

        try {
            dcRequestString = mapper.writeValueAsString(dcRequest);
        } catch (JsonProcessingException e) {
            String errorMsg = "Unable to convert request to JSON";
            LOGGER.error(errorMsg, e);
            // Serialization failures are reported with code 9109 and keep the Jackson exception as
            // the cause.
            throw new NBDaoException(9109, errorMsg, e);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Sending request data: " + dcRequestString);
        }

        // The request builder takes rows of string cells. The whole JSON request is sent as the
        // single cell of a single row.
        List<List<String>> dcRequestData = new ArrayList<>();
        List<String> data = new ArrayList<>();
        data.add(dcRequestString);
        dcRequestData.add(data);

        ConnectionRequest request = requestBuilder.buildRequest(Q_DC_GET_JSON, dcRequestData, getAuthorizationData());
        ConnectionResponse response = connectionManager.sendRequest(request, responseHandler);

        // Any non-zero response code is treated as failure. The backend's own code and response
        // string are passed through unchanged.
        if (response.getResponseCode() != 0) {
            LOGGER.error("BPDBM query Q_DC_GET_JSON returned with an error");
            throw new NBDaoException(response.getResponseCode(), response.getResponseString());
        }

        String json = response.getResponseJson();
        List<DataClassificationDto> dataClassifications = null;
        try {
            // A TypeReference keeps the generic element type, so the elements come back as
            // DataClassificationDto rather than plain maps.
            dataClassifications = mapper.readValue(json, new TypeReference<List<DataClassificationDto>>(){});
        } catch (IOException e) {
            String errorMsg = "Unable to parse JSON response";
            LOGGER.error(errorMsg, e);
            // Unreadable response JSON is reported with code 8612, separate from the 9109 used for
            // request serialization.
            throw new NBDaoException(8612, errorMsg, e);
        }

        return dataClassifications;
    }
}
