/*
 * Collects settings through chained setters and turns them into a validated NBCSRequest. build
 * rejects missing authorization data, a missing command, missing parameters, and a parameter count
 * too small for the command. It then copies port, host and service name from the inherited
 * BprdRequestBuilder state and picks the protocol version from the parameters.
 */
package com.cyvira.socket.bprd.nbcs;

import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.socket.bprd.BprdRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;

public class NBCSRequestBuilder extends BprdRequestBuilder {

    /**
     * Used as the request id; it is the same value getBuffer writes on the first line.
     */
    private static final int ID = 242;

    private NBCSSubCmd command;
    private List<String> parameters;
    private AuthorizationData authorizationData;

    public NBCSRequestBuilder(){
    }

    public NBCSRequestBuilder setCommand(NBCSSubCmd command) {
        this.command = command;
        return this;
    }

    public NBCSRequestBuilder setParameters(List<String> parameters) {
        this.parameters = parameters;
        return this;
    }

    public NBCSRequestBuilder setAuthorizationData(AuthorizationData authorizationData) {
        this.authorizationData = authorizationData;
        return this;
    }

    public NBCSRequest build() throws IllegalArgumentException{

        if(Objects.isNull(authorizationData)){
            throw new IllegalArgumentException("No authorization data present!");
        }

        if(Objects.isNull(command)){
            throw new IllegalArgumentException("NBCS subcommand not specified!");
        }

        if(CollectionUtils.isEmpty(parameters)){
            throw new IllegalArgumentException("NBCS subcommand parameters not specified!");
        }

        switch (command){
            case NBCS_TEST_CONNECT_CMD:
                if(parameters.size() < 1){
                    throw new IllegalArgumentException("Incorrect number of paramters. Must be: {nbcs_host}");
                }
                break;
            case NBCS_SYNC_SEND_RECV_CMD:
                // Only a minimum is checked; extra parameters are kept, and NBCSRequestManager
                // sends the whole list.
                if(parameters.size() < 3){
                    throw new IllegalArgumentException("Incorrect number of paramters. Must be: {nbcs_host, termination_str, nbcs_xml}");
                }
                break;
            default:
                // Any other NBCSSubCmd value is rejected, so only these two commands can be built.
                throw new IllegalArgumentException("Illegal nbcs subcommand!");
        }

        NBCSRequest req = new NBCSRequest(ID, new ArrayList<>(), this.authorizationData );
        req.setParameters(this.parameters);
        req.setCommand(this.command);
        // Taken from BprdRequestBuilder as it stands; NBCSConnector never sets them, so that
        // parent's default values are used.
        req.setPort(super.getPort());
        req.setHost(super.getHost());
        req.setServiceName(super.getServiceName());

        // A substring match anywhere, for example inside the XML request, selects V_8_3; a null
        // element throws NullPointerException.
        if (parameters.stream().anyMatch(s -> s.contains("NoEmbedInXml"))) {
            req.setVersion(NBCSRequest.Version.V_8_3);
        }
        return req;
    }

}
