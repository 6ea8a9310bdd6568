/*
 * Contract for the message broker backend. It fetches stored broker configuration, answers login,
 * resource and virtual-host checks with a result string, and reports the master host ID that the
 * implementation uses in its topic write rule.
 */
package com.cyvira.config.messagequeue.service;

import com.cyvira.config.messagequeue.beans.MQBrokerConfigResponse;
import com.cyvira.config.messagequeue.beans.ResourceAuthorizationData;
import com.cyvira.config.messagequeue.beans.UserAuthenticationData;
import com.cyvira.config.messagequeue.beans.VirtualHostAuthorizationData;

import java.util.List;

public interface MQService {

    public List<MQBrokerConfigResponse>  getMQBrokerConfigData();

    public String authenticate(UserAuthenticationData userAuthenticationData);

    public String authorizeResource(ResourceAuthorizationData resourceAuthorizationData);

    public String authorizeVHost(VirtualHostAuthorizationData virtualHostAuthorizationData);
    
    public String getMasterHostID();

}
