package com.cyvira.config.messagequeue.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * This is POJO class for MQ Broker config response.
 */
@Type(value = MQBrokerConfigResourseType.MESSAGE_QUEUE_BROKER_CONFIG_RESPONSE, path = "/config/message-queue/broker-configs/{id}")
public class MQBrokerConfigResponse extends CyviRaResource {

	/**
	 * hostId is the resource id, so it appears as the JSON:API id rather than as an attribute.
	 */
	@Id(StringIdHandler.class)
	private String hostId;
	private Integer port;
	private String mqBrokerName;
	private String virtualHostName;
	private String nodeName;
	private String exchangeName;
	private Boolean connectMqViaPbx;
	private Integer heartbeat;
	/**
	 * Kept on the object for server use but left out of the serialized response.
	 */
	@JsonIgnore
	private Boolean isFipsEnabled;
	@JsonIgnore
	private String serviceName;

	public MQBrokerConfigResponse() {
		super();
	}

	/**
	 * Every object built through this constructor starts with isFipsEnabled set to true; the
	 * no-argument constructor leaves it null.
	 */
	public MQBrokerConfigResponse(Integer port, String hostId, String mqBrokerName, String virtualHostName,
			String nodeName, String exchangeName, Boolean connectMqViaPbx, Integer heartbeat) {
		super();
		this.port = port;
		this.hostId = hostId;
		this.mqBrokerName = mqBrokerName;
		this.virtualHostName = virtualHostName;
		this.nodeName = nodeName;
		this.exchangeName = exchangeName;
		this.connectMqViaPbx = connectMqViaPbx;
		this.heartbeat = heartbeat;
		// Callers that need FIPS off must call setIsFipsEnabled(false) after construction.
		this.isFipsEnabled = true;
	}

	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return hostId;
	}

	/**
	 * @param hostId the hostId to set
	 */
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 * @return the port
	 */
	public Integer getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(Integer port) {
		this.port = port;
	}

	/**
	 * @return the mqBrokerName
	 */
	public String getMqBrokerName() {
		return mqBrokerName;
	}

	/**
	 * @param mqBrokerName the mqBrokerName to set
	 */
	public void setMqBrokerName(String mqBrokerName) {
		this.mqBrokerName = mqBrokerName;
	}

	/**
	 * @return the virtualHostName
	 */
	public String getVirtualHostName() {
		return virtualHostName;
	}

	/**
	 * @param virtualHostName the virtualHostName to set
	 */
	public void setVirtualHostName(String virtualHostName) {
		this.virtualHostName = virtualHostName;
	}

	/**
	 * @return the nodeName
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * @param nodeName the nodeName to set
	 */
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * @return the exchangeName
	 */
	public String getExchangeName() {
		return exchangeName;
	}

	/**
	 * @param exchangeName the exchangeName to set
	 */
	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}

	/**
	 * @return the connectMqViaPbx
	 */
	public Boolean isConnectMqViaPbx() {
		return connectMqViaPbx;
	}

	/**
	 * @param connectMqViaPbx the connectMqViaPbx to set
	 */
	public void setConnectMqViaPbx(Boolean connectMqViaPbx) {
		this.connectMqViaPbx = connectMqViaPbx;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @param serviceName the serviceName to set
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Heartbeat is null unless set; no range is enforced here.
	 */
	public Integer getHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(Integer hearbeat) {
		this.heartbeat = hearbeat;
	}
	
	public Boolean getIsFipsEnabled() {
		return isFipsEnabled;
	}

	public void setIsFipsEnabled(Boolean isFipsEnabled) {
		this.isFipsEnabled = isFipsEnabled;
	}

	/**
	 * Includes the two fields hidden from JSON, so logs show more than the response body does.
	 */
	@Override
	public String toString() {
		return "MQBrokerConfigResponse [hostId=" + hostId + ", port=" + port + ", mqBrokerName=" + mqBrokerName
				+ ", virtualHostName=" + virtualHostName + ", nodeName=" + nodeName + ", exchangeName=" + exchangeName
				+ ", connectMqViaPbx=" + connectMqViaPbx + ", serviceName=" + serviceName + ", heartbeat=" + heartbeat + ", isFipsEnabled=" + isFipsEnabled + "]";
	}

}
