/*
 * Builds one bpdbm socket request that asks for the retention levels, and returns the raw
 * ConnectionResponse without parsing it. The payload is a JSON object holding only a qtype set to
 * Q_RETENTION_GET_JSON_64BIT_TIMES. It is nested as the single string of a single row and handed
 * to the request builder together with the same query type and the authorization data inherited
 * from AuthorizationAwareDao.
 */
package com.cyvira.config.retentionlevel.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.dao.AuthorizationAwareDao;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.ConnectionRequest;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.socket.bpdbm.BpdbmRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * The bpdbm dao for a single getRetentionLevelQuery request.
 * It is used to get the retention levels from bpdbm server.
 *
 */
@Component
public class RetentionLevelBpdbmDao extends AuthorizationAwareDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RetentionLevelBpdbmDao.class);

    @Autowired
    @Qualifier("bpdbmRequestBuilder")
    BpdbmRequestBuilder requestBuilder;

    @Autowired
    @Qualifier("defaultResponseHandler")
    private ConnectionResponseHandler responseHandler;

    @Autowired
    private ConnectionManager connectionManager;

    public ConnectionResponse getRetentionLevelQueryResponse() throws JsonProcessingException, NBDaoException {

        Map<String, Object> dbmRequest = new HashMap<>();
        // The same constant is sent both as the payload's qtype and as the builder's message type,
        // so the two must be changed together.
        dbmRequest.put("qtype", RetentionLevelConstants.Q_RETENTION_GET_JSON_64BIT_TIMES);

        ObjectMapper mapper = new ObjectMapper();
        String dbmRequestString = mapper.writeValueAsString(dbmRequest);
        LOGGER.debug("Sending request data: " + dbmRequestString);

        // The builder takes rows of strings; here there is exactly one row, containing exactly the
        // serialized JSON.
        List<List<String>> requestData = new ArrayList<>();
        List<String> data = new ArrayList<>();
        data.add(dbmRequestString);
        requestData.add(data);

        // build the socket request from the builder.
        ConnectionRequest request = requestBuilder.buildRequest(
                RetentionLevelConstants.Q_RETENTION_GET_JSON_64BIT_TIMES,
                requestData,
                getAuthorizationData());

        // The response is read with the handler picked by the defaultResponseHandler qualifier.
        // NBDaoException and JsonProcessingException are not caught here and reach the caller.
        return connectionManager.sendRequest(request, responseHandler);
    }
}
