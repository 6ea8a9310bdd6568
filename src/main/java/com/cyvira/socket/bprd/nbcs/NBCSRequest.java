/*
 * Carries one NBCS sub-command through BPRD: the command, its parameters, the connection opened
 * for it, an optional future holding the asynchronous reply, and a protocol version. getBuffer
 * yields the two lines NBCSRequestManager sends first, the version decides how that manager reads
 * the reply, and cancel closes the stored connection.
 */
package com.cyvira.socket.bprd.nbcs;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.socket.ConnectionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class NBCSRequest extends ConnectionRequest {

    private NBCSSubCmd command;
    private List<String> parameters;
    private NBCSConnection connection;
    private Future<String> response;

    // By-default assign pre-8.3 version, modify when requested version is 8.3 or higher
    private Version version = Version.V_LESS_8_3;
    /**
     * NBCSRequestBuilder switches to V_8_3 when a parameter contains "NoEmbedInXml". With
     * V_LESS_8_3, NBCSRequestManager reads one response line and collects further data only if
     * that line starts with XML; with V_8_3 it collects the data directly.
     */
    public enum Version {
        V_LESS_8_3("<8.3"),
        V_8_3("8.3");

        final String id;
        Version(String id) {
            this.id = id;
        }
    }

    public NBCSRequest(){}

    public NBCSRequest(final int requestId, final List<List<String>> requestData, final AuthorizationData authnData){
        super(requestId, requestData, authnData);
    }

    public NBCSSubCmd getCommand() {
        return command;
    }

    public void setCommand(NBCSSubCmd command) {
        this.command = command;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    public NBCSConnection getConnection() {
        return connection;
    }

    public void setConnection(NBCSConnection connection) {
        this.connection = connection;
    }

    /**
     * Does nothing until buildConnection has stored a connection.
     */
    void cancel() {
        if (Objects.nonNull(connection)) {
            connection.cancel();
        }

    }

    public List<String> getBuffer(FeatureToggle featureToggle) {
        List<String> requestList = new ArrayList<>();

        StringBuilder bprdBuffer = new StringBuilder();
        String jwt = getAuthorizationData().getJwt();
        if (featureToggle.isFeatureEnabled(1)) {
            // 12 is the length of the wrapper {"token":""} around the JWT, so jwtLen equals
            // jwtToken.length(); a 5-character JWT gives 17.
            int jwtLen = jwt.length() + 12;
            String jwtToken = "{\"token\":\"" + jwt + "\"}";
            bprdBuffer.append(329200);
            bprdBuffer.append(" ");
            bprdBuffer.append(242);
            bprdBuffer.append(" ");
            bprdBuffer.append(jwtLen);
            bprdBuffer.append(" ");
            bprdBuffer.append(jwtToken);
        } else {
            bprdBuffer.append(329199);
            bprdBuffer.append(" ");
            bprdBuffer.append(242);
        }
        // NBCSRequestManager sends and acknowledges this first line before sending the command
        // string that follows it.
        requestList.add(bprdBuffer.toString());
        requestList.add(command.getCommandString());

        return requestList;
    }

    public void setFuture(Future<String> future) {
        this.response = future;
    }

    /**
     * Blocks until the asynchronous exchange ends. Only sendAsyncReq sets response, so on other
     * requests it is null and this throws NullPointerException.
     */
    public String getResponse() throws ExecutionException, InterruptedException {
        return response.get();
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }
}
