/*
 * Drives the message broker's HTTP management interface as one admin account. Every request goes
 * through executeRequest, which adds Basic authentication from adminUserCreds and hands the call
 * to MQRestClient. adminUserCreds is generated at startup (user nbadmin, random 150-character
 * password) and can be replaced with setMQAdminUserCreds; connections of that user name are
 * skipped during cleanup. Broker user names are read as expiry_user or expiry_user_admin. The
 * closing methods fetch the whole connection list with getConnectionsData, then delete matching
 * connections one at a time with breakConnByConnName. The remaining methods create exchanges,
 * queues and bindings.
 */
package com.cyvira.config.messagequeue.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.messagequeue.beans.MQClientConnection;
import com.cyvira.config.messagequeue.beans.MQUserInfo;
import com.cyvira.config.messagequeue.beans.ResponseDetails;
import com.cyvira.config.messagequeue.beans.UserAuthenticationData;
import com.cyvira.config.messagequeue.exception.MQServerExeception;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.annotation.PostConstruct;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpStatusCodeException;

@Service
public class MQResourceManagerImpl implements MQResourceManager {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(MQResourceManagerImpl.class);

    private static final String LOG_PREFIX = MQResourceManagerImpl.class.getName() + " ";
    
    @Autowired
    private MQRestClient mqRestClient;

    /**
     * Shared by every request and by the connection filters; generatingRandomPassword fills it
     * after injection, and setMQAdminUserCreds may replace it later.
     */
    private UserAuthenticationData adminUserCreds;

    public void setMQAdminUserCreds(String userName, String password){

        adminUserCreds = new UserAuthenticationData();
        adminUserCreds.setUsername(userName);
        adminUserCreds.setPassword(password);

    }

    @Override
    public boolean validateAdminCreds(String userName, String password){
        // Exact, case-sensitive match on both fields; a null argument gives false, because equals
        // is called on the stored values.
        return adminUserCreds.getUsername().equals(userName) && adminUserCreds.getPassword().equals(password);
    }

    public UserAuthenticationData getNBAdminCreds(){
        return adminUserCreds;
    }

    @Override
    public MQUserInfo getMQUserInfoFromUserName(String inputUserString){
        /* 
            inputUserString[0] -> token Expiry
                [1] -> username
                [2] -> to check admin flag was true or not
        */
        String[] tokens = inputUserString.split("_");

        // split drops trailing empty strings, so '123_bob_' still gives two tokens. A name with no
        // underscore, or one with four or more parts such as '123_a_b_c', returns null, while
        // '123_a_b' parses as user a with a non-admin third part.
        if(tokens.length < 2 || tokens.length > 3)
            return null;

        MQUserInfo mqUserData = new MQUserInfo();

        mqUserData.setUserName(tokens[1]);
        // The expiry is kept as the raw string and is not checked to be numeric here: '123_bob'
        // gives expiry '123' and user 'bob', and '123_bob_admin' also sets the admin flag.
        mqUserData.setExpiry(tokens[0]);

        if(tokens.length == 3 && tokens[2].equals("admin")){
            mqUserData.setIsAdmin(true);
        }

        return mqUserData;
    }

    /**
     * Runs once after injection, so a random password exists before any request; each of the 150
     * characters is drawn with nextInt over the whole symbol string.
     */
    @PostConstruct
    private void generatingRandomPassword() { 
        String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz$-_.+!*\'(),1234567890";

        StringBuilder password = new StringBuilder();
        SecureRandom randomInts = new SecureRandom();

        while (password.length() < 150){
            int index = 
              randomInts.nextInt(symbols.length());
            password.append(symbols.charAt(index));
         }

        
        adminUserCreds = new UserAuthenticationData();
        adminUserCreds.setPassword(password.toString());
        adminUserCreds.setUsername("nbadmin");
    }

    <R> ResponseDetails<R> executeRequest(String resourceUrl, String body, HttpMethod requestMethod, Class<R> responseType,
         String closeConnectionReason) throws IntraApiServiceUnavailableException {
        LOGGER.info(LOG_PREFIX + "Entering executeRequest()");

        // The header value is Base64 of 'user:password' in UTF-8. It is rebuilt on every call, so
        // credentials changed through setMQAdminUserCreds apply from the next request.
        String encoding = Base64.getEncoder().encodeToString((adminUserCreds.getUsername() + ":" + adminUserCreds.getPassword()).getBytes(Charset.forName("UTF-8")));
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add(HttpHeaders.AUTHORIZATION, "Basic " + encoding);
        // X-Reason is sent only by connection deletes that pass a reason; every other caller
        // passes null.
        if(closeConnectionReason != null)
            httpHeaders.add("X-Reason", closeConnectionReason);

        RequestDetails requestDetails = new RequestDetails(resourceUrl, requestMethod, null, httpHeaders, body);

        // Client exceptions propagate from here; each caller decides whether to turn them into
        // false or rethrow.
        return mqRestClient.execute(requestDetails, responseType);
    }

    public boolean createExchange(String exchangeName){
        LOGGER.info(LOG_PREFIX + "Entering createExchange()");
        try{
            JSONObject payload = new JSONObject();
            payload.put("type", "topic");
            payload.put("internal", false);
            payload.put("auto_delete", false);
            payload.put("durable", false);
            payload.put("arguments", new JSONObject());

            // %2f is the URL-encoded '/' path segment; exchangeName is appended as given, without
            // encoding.
            String exchangeCreationURL = "exchanges/%2f/" + exchangeName;

            ResponseDetails<String> responseDetails = executeRequest(exchangeCreationURL, payload.toString(),
                             HttpMethod.PUT, String.class, null);

            // Both 201 and 204 count as success, matching the log: the PUT either creates the
            // exchange or finds it already present.
            if (responseDetails.getStatus() == HttpStatus.NO_CONTENT || responseDetails.getStatus() == HttpStatus.CREATED) {
                LOGGER.info(LOG_PREFIX + "Exchange " + exchangeName + " is created or it is already present.");
                return true;
            } else {
                LOGGER.error(LOG_PREFIX + "Exchange " + exchangeName + " creation failed. " + responseDetails.getErrorDetails());
                return false;
            }
        }catch(IntraApiServiceUnavailableException e){
            LOGGER.error(LOG_PREFIX + "error occured while creating exchange." + e);
        }
        return false;
    }

    /**
     * Closes every non-admin connection whose parsed user part equals userName, and also every
     * connection whose user string cannot be parsed. It stops at the first failed delete and
     * returns false, leaving later connections in the list open.
     */
    public boolean closeConnectionsByUserName(String userName, String closeConnectionReason){

        List<MQClientConnection> list = null;

        try {
            LOGGER.info(LOG_PREFIX + "Entering closeConnectionsByUserName() for user" + userName);

            String connectionData = getConnectionsData();

            if(connectionData == null){
                LOGGER.error(LOG_PREFIX + "connectionData recieved is null.");
                return false;
            }

            ObjectMapper jsonMapper = new ObjectMapper();

            // A JSON that does not map to MQClientConnection objects raises IOException, and the
            // method then returns false.
            list = jsonMapper.readValue(connectionData, new TypeReference<List<MQClientConnection>>() {});
        } catch (IOException | IntraApiServiceUnavailableException | MQServerExeception e) {
            LOGGER.error(LOG_PREFIX + "error occured while converting connectionData to list." + e);
            return false;
        }

        for (MQClientConnection conn : list) {

            // Connections made with this class's own admin user name are never closed here.
            if (conn.getUser().equals(adminUserCreds.getUsername())) {
                continue;
            }
            MQUserInfo mqUserInfo = getMQUserInfoFromUserName(conn.getUser());

            if (mqUserInfo == null || mqUserInfo.getUserName().equals(userName)) {
                String connName = conn.getName();

                if (!breakConnByConnName(connName, closeConnectionReason)) {
                    LOGGER.error(LOG_PREFIX + "Unable to close connection for user " + userName +
                        " and connection name " + connName);
                    return false;
                } else {
                    LOGGER.info(LOG_PREFIX + "Successfully closed connection for user " + userName +
                        " and connection name " + connName);
                }
            }
        }
        return true;
    }

    /**
     * Scheduled cleanup that closes each non-admin connection whose user string does not parse or
     * whose expiry is at or before now. For example, with now = 1000: '900_bob' and '1000_bob' are
     * closed as expired, '1500_bob' stays open, and 'abc_bob' or 'bob' is closed with the
     * invalid-format reason. A failed delete is only logged and the result is still true; false
     * means the list could not be fetched or parsed.
     */
    @Override
    public boolean closeExpiredConnections() {
        LOGGER.debug(LOG_PREFIX + "Entering closeExpiredConnections()");
        List<MQClientConnection> list = null;
        String connectionsData = "";
        String closeConnectionReason = null;

        try {
            connectionsData = getConnectionsData();

            if (connectionsData == null) {
                LOGGER.error(LOG_PREFIX + "connectionsData recieved is null.");
                return false;
            }
            LOGGER.debug(LOG_PREFIX + "Got connectionsData = " + connectionsData);

            ObjectMapper jsonMapper = new ObjectMapper();
            list = jsonMapper.readValue(connectionsData, new TypeReference<List<MQClientConnection>>() {});
        } catch (IOException | IntraApiServiceUnavailableException | MQServerExeception e) {
            LOGGER.error(LOG_PREFIX + "error occured while getting and converting connectionData to list." + e);
            return false;
        }

        // Expiry is compared against this one instant, so it is read in epoch milliseconds; a
        // non-numeric expiry is treated like an invalid user name format.
        long now = System.currentTimeMillis();
        for (MQClientConnection conn : list) {
            if (conn.getUser().equals(adminUserCreds.getUsername())) {
                continue;
            }
            MQUserInfo mqUserInfo = getMQUserInfoFromUserName(conn.getUser());
            // parseExpiry returns null for a non-numeric expiry, so a bad name shape and a bad
            // number both take the invalid-format branch below.
            Long expiry = mqUserInfo == null ? null : parseExpiry(mqUserInfo.getExpiry());

            if (expiry == null || expiry <= now) {
                // The reason is rebuilt for each matching connection and travels to the broker in
                // the X-Reason header.
                if(expiry == null)
                    closeConnectionReason = "Invalid username format found for " + conn.getUser();
                else
                    closeConnectionReason = "JWT used while login for " + mqUserInfo.getUserName() +
                        " is expired. expiry = " + expiry;

                if (breakConnByConnName(conn.getName(), closeConnectionReason)) {
                    LOGGER.debug(LOG_PREFIX + "Successfully closed connection " + conn.getName());
                } else {
                    LOGGER.error(LOG_PREFIX + "Failed to close connection " + conn.getName());
                }
            }
        }
        LOGGER.debug(LOG_PREFIX + "Exiting from closeExpiredConnections() ");
        return true;
    }

    /**
     * Returns null instead of throwing, so one malformed user string does not end the loop over
     * the other connections; empty strings and values outside the long range also give null.
     */
    private static Long parseExpiry(String expiry) {
        try {
            return Long.parseLong(expiry);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean breakConnByConnName(String connName, String closeConnectionReason){

        LOGGER.debug(LOG_PREFIX + "Entering breakConnByConnName for " + connName);

        try {
            ResponseDetails<String> responseDetails = executeRequest("connections/" + connName,
                    null, HttpMethod.DELETE, String.class, closeConnectionReason);

            // 204 is the only direct success; a 404 counts as success only when the error text is
            // exactly 'Object Not Found', meaning the connection is already gone.
            if (responseDetails.getStatus() == HttpStatus.NO_CONTENT) {
                LOGGER.info(LOG_PREFIX + "Successfully closed connection with connection name = " + connName);
                return true;
            } else if(responseDetails.getStatus() == HttpStatus.NOT_FOUND){
                if(responseDetails.getErrorDetails().getError().equals("Object Not Found")){
                    LOGGER.info(LOG_PREFIX + "Connection with connection name = " + connName + " is already closed.");
                    return true;
                }else{
                    LOGGER.info(LOG_PREFIX + "We didn't recieve error string as Object Not Found. Returning " +
                        "false. This connection if not closed will be closed in next scheduler iteration.");
                    return false;
                }
            } else {
                // Any other status, and a service-unavailable exception below, give false; the
                // scheduled cleanup reads the list again on its next run, so the connection is
                // tried again.
                return false;
            }
        } catch (IntraApiServiceUnavailableException e) {
            LOGGER.error(LOG_PREFIX + "error occured while closing connection with connection name =  " + connName + e);
        }
        return false;
    }

    /**
     * Asks only for the name and user columns, the two fields the closing methods read. Any status
     * other than 200 becomes an MQServerExeception carrying the broker's error and reason, which
     * both closing methods catch and turn into false.
     */
    public String getConnectionsData() throws MQServerExeception, HttpStatusCodeException,
        IntraApiServiceUnavailableException {
        LOGGER.debug(LOG_PREFIX + "Entering getConnectionsData()");

        ResponseDetails<String> responseDetails = executeRequest("connections?columns=name,user", null,
                HttpMethod.GET,String.class, null);

        if (responseDetails.getStatus() != HttpStatus.OK) {
            throw new MQServerExeception(responseDetails.getErrorDetails().getError(),
                    responseDetails.getErrorDetails().getReason());
        }

        return responseDetails.getResponseBody();
    }

    /**
     * Follows the same flow as createExchange: it PUTs a non-durable, non-auto-delete queue to
     * queues/%2f/queueName and treats 201 or 204 as success.
     */
    public boolean createQueue(String queueName){
        
        LOGGER.debug(LOG_PREFIX + "Entering createQueue()for queueName = " + queueName);

        try{
            JSONObject payload = new JSONObject();
            payload.put("auto_delete", false);
            payload.put("durable", false);
            payload.put("arguments", new JSONObject());

            String queueCreationURL = "queues/%2f/" + queueName;

            ResponseDetails<String> responseDetails = executeRequest(queueCreationURL, payload.toString(),
                             HttpMethod.PUT, String.class, null);

            if (responseDetails.getStatus() == HttpStatus.NO_CONTENT || responseDetails.getStatus() == HttpStatus.CREATED) {
                LOGGER.info(LOG_PREFIX + "Queue" + queueName + " is created or it is already present.");
                return true;
            } else {
                LOGGER.error(LOG_PREFIX + "Queue " + queueName + " creation failed. " + responseDetails.getErrorDetails());
                return false;
            }
        }catch(IntraApiServiceUnavailableException e){
            LOGGER.error(LOG_PREFIX + "error occured while creating exchange." + e);
        }
        return false;
    }

    /**
     * Binds queueName to the fixed amq.topic exchange by POSTing the routing key; 201 and 204
     * count as success, and this method does not check whether the binding already exists.
     */
    public boolean addBinding(String queueName, String bindingKey){

        LOGGER.debug(LOG_PREFIX + "Entering addBinding() for queueName = " + queueName + " and routingKey = " +
            bindingKey);

        try{
            JSONObject payload = new JSONObject();
            payload.put("routing_key", bindingKey);
            payload.put("arguments", new JSONObject());

            String url = "bindings/%2f/e/amq.topic/q/" + queueName;

            ResponseDetails<String> responseDetails = executeRequest(url, payload.toString(), HttpMethod.POST,
                String.class, null);

            if (responseDetails.getStatus() == HttpStatus.NO_CONTENT || responseDetails.getStatus() == HttpStatus.CREATED){
                LOGGER.info(LOG_PREFIX + "Successfully bind Queue " + queueName+ "with Exchange " + "amq.topic" +
                        " using binding key " + bindingKey);
                return true;
            } else {
                LOGGER.error(LOG_PREFIX + "Failed adding binding between " + queueName + " and exchange " +
                    "amq.topic" + responseDetails.getErrorDetails());
                return false;
            }
        }catch(IntraApiServiceUnavailableException e){
            LOGGER.error(LOG_PREFIX + "Failed adding binding between " + queueName + " and exchange " +
                "amq.topic" + " with binding key = " + bindingKey + ".Exception = " + e);
        }
        return false;
    }
}
