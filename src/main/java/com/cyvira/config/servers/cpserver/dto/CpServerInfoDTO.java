package com.cyvira.config.servers.cpserver.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.servers.cpserver.SmsConstants;
import com.cyvira.config.servers.cpserver.enums.CPManage;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.Min;

/**
 * This class carries cp server information . This DTO class extends
 * CyviRaResource which is needed for JSONAPI response.
 * 
 **/

@Type(value = "snapshotMgmtServer", path = "/cyvira/config/servers/snapshot-mgmt-servers/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class CpServerInfoDTO extends CyviRaResource implements Authorizable {

	@Id
	@EnableNBFilter
	private String id;

	@JsonProperty(value = "hostname")
	private String hostname;

	@JsonProperty(value = "username")
	private String username;

	@JsonProperty(value = "password")
	private char[] password;

	@JsonProperty(value = "fingerprint")
	private String fingerprint;
	
	@JsonProperty(value = "version")
	private String version;

	public static final int DEFAULT_PORT = 443;

	@Min(value = 0)
	@JsonProperty(value = "port")
	private int port;

	@EnableNBFilter
	@JsonProperty(value = "status")
	private CpServerStatus status;
	
	@EnableNBFilter
    @JsonProperty(value = "deploymentLocation")
    private String deploymentLocation; 
    
	@JsonProperty(value = "accountId")
    private String accountId;   
	
	@JsonProperty(value = "iamRole")
    private String iamRole;

	@JsonProperty(value = "numberOfProviders")
    private int numberOfProviders;

	@JsonProperty(value = "apiVersions")
	private String apiVersions;

	@EnableNBFilter
	@JsonProperty(value = "manageWorkload")
	private CPManage manageWorkload;

	@EnableNBFilter
	@JsonProperty(value = "securityToken")
	private String securityToken;

	@JsonProperty(value = "configSchema")
	private List<CpConfigSchemaDTO> configSchema;

	@Relationship(value = "mediaServers")
	private List<MediaServerDto> mediaServers = null;

	@RelationshipLinks(value = "mediaServers")
	private Links mediaServersLinks = null;

	public CpServerInfoDTO() {
		super();
		SerializationSettings serializationSettings = new SerializationSettings.Builder()
		.excludedRelationships("mediaServers")
.build();

		super.setSerializationSettings(serializationSettings);
		Map<String, Link> mediaLinkMap = new HashMap<String, Link>();
		mediaLinkMap.put("related", new Link("/config/media-servers"));
		mediaServersLinks = new Links(mediaLinkMap);
		mediaServers = new ArrayList<>();
		configSchema = new ArrayList<>();
	}

	@JsonProperty(value = "id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostName) {
		this.hostname = hostName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String userName) {
		this.username = userName.trim();
	}

	public char[] getPassword() {
		if (password != null) {
			return password.clone();
		} else {
			return null;
		}

	}

	public void setPassword(char[] password) {
		if (password != null) {
			this.password = password.clone();
		}
	}

	public void resetPassword() {
		if (this.password != null) {
			Arrays.fill(this.password, '\u0000');
		}
		this.password = new char[0];
	}

	public void setFingerprint(String fpfile) {
		this.fingerprint = fpfile;
	}

	public String getFingerprint() {
		return this.fingerprint;
	}

	
	public String getVersion() {
		return this.version;
	}

	
	public void setVersion(String version) {
		this.version = version;
	}
	
	@JsonProperty(value = "status")
	public CpServerStatus getCpServerStatus() {
		return status;
	}

	public void setCpServerStatus(CpServerStatus status) {
		this.status = status;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setDefaultPort() {
		this.port = DEFAULT_PORT;
	}

	
	
	 /*
     * gets the deployment location for cpserver
     */
	public String getDeploymentLocation() {
		return this.deploymentLocation;
	}

	/*
     * sets the deployment location for cpserver
     */
	public void setDeploymentLocation(String deploymentLocation) {
		this.deploymentLocation = deploymentLocation;
	}

	/*
     * gets the accuntId of cpserver
     */
	public String getAccountId() {
		return this.accountId;
	}

	/*
     * sets the accountId of cpserver
     */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/*
     * get schema version of the plugin
     */
	public List<CpConfigSchemaDTO> getConfigSchema() {
		
		return this.configSchema;
	}

	/*
     * set schema version of the plugin
     */
	public void setConfigSchema(List<CpConfigSchemaDTO> configSchema) {
		this.configSchema = configSchema;
	}

	/*
     * get api versions supported by cpserver
     */
	public String getApiVersions() {
		return this.apiVersions;
	}

	/*
     * sets api versions supported by cpserver
     */
	public void setApiVersions(String apiVersions) {
		this.apiVersions = apiVersions;
	}

	public String getIamRole() {
		return this.iamRole;
	}
	
	/*
     * sets the iamrole of cpserver
     */
	public void setIamRole(String iamRole) {
		this.iamRole = iamRole;
	}
	
	/*
     * get number of asset providers per cpserver
     */
	public int getNumberOfProviders() {
		return numberOfProviders;
	}
	
	/*
     * sets number of asset providers for cpserver
     */
	public void setNumberOfProviders(int numberOfProviders) {
		this.numberOfProviders = numberOfProviders;
	}

	/**
	 *
	 * @return List of MediaServerDto
	 */
	public List<MediaServerDto> getMediaServers() {
		return this.mediaServers;
	}

	/**
	 *
	 * @param mServers - mediaServer dto list
	 */
	public void setMediaServers(final List<MediaServerDto> mServers) {
		this.mediaServers = mServers;
	}

	/**
	 *
	 * @return Links mediaServerlinks
	 */
	public Links getMediaServersLinks() {
		return this.mediaServersLinks;
	}

	/**
	 * Setter for Links mediaServerlinks
	 */
	public void setMediaServersLinks(final Links mediaServersLinks) {
		this.mediaServersLinks = mediaServersLinks;
	}

	/* get capabilities of workloads supported by cpserver
	 *
	 */
	public CPManage getManageWorkload() {
		return this.manageWorkload;
	}

	/* sets capabilities of workloads supported by cpserver
	 *
	 */
	public void setManageWorkload(CPManage manageWorkload) {
		this.manageWorkload = manageWorkload;
	}

	/*
	 * gets the security token of the cpserver
	 */
	public String getSecurityToken() {
		return securityToken;
	}


	
	@Override
	public Namespace getNamespace() {
		return new Namespace(new Namespace(SmsConstants.SMS_BASE_NAMESPACE));
	}

}
