/*
 * Builds the JSON body for a Swift region request from a SwiftRegionRequestDto. map creates one
 * shared "auth" object. setProxyDetails adds proxy fields only when the proxy flag is on, and then
 * one identity setter adds V2 or V3 credential fields. The result is serialized wrapped as
 * {"auth": {...}}. Proxy host names are resolved to IP text before being written, and lookup or
 * serialization failures surface as StorageServerException.
 */
package com.cyvira.storage.cloud.mapper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.storage.cloud.dto.SwiftRegionRequestDto;
import com.cyvira.storage.exception.StorageServerException;
import com.cyvira.storage.storageserver.dto.AuthType;
import com.cyvira.storage.storageserver.dto.AuthenticationDetails;
import com.cyvira.storage.storageserver.dto.ProjectDetails;
import com.cyvira.storage.storageserver.dto.ProxyCredentials;
import com.cyvira.storage.storageserver.dto.ProxyType;
import com.cyvira.storage.storageserver.dto.TenantDetails;
import com.cyvira.storage.storageserver.dto.UserCredentialsDetails;
import com.cyvira.storage.storageserver.dto.UserDetails;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.stereotype.Component;

@Component
public class SwiftDtoToRequestMapper implements Mapper<SwiftRegionRequestDto, String> {
    /**
     * Returns null for a null DTO. An auth type other than IDENTITY_V2 or IDENTITY_V3, compared
     * case-insensitively on its toString, yields an "auth" object holding only proxy fields, or an
     * empty one. For a non-null DTO, getAuthType must be non-null.
     */
    public String map(SwiftRegionRequestDto swiftRegionRequestDto) throws InvalidStorageParameterException {
        if (null == swiftRegionRequestDto)
            return null;
        String swiftRequest = null;
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode authElem = objectMapper.createObjectNode();
        ObjectNode authRoot = objectMapper.createObjectNode();
        // The Boolean flag is checked for null first, so a missing value skips the proxy block
        // instead of failing on unboxing; without this block no proxy_* keys are written at all.
        if (null != swiftRegionRequestDto.isProxyServerEnabled()
                && swiftRegionRequestDto.isProxyServerEnabled()
                && null != swiftRegionRequestDto.getProxyServerDetails()) {
            setProxyDetails(authElem, swiftRegionRequestDto);
        }
        if ("IDENTITY_V2"
                .equalsIgnoreCase(swiftRegionRequestDto.getAuthType().toString())) {
            setV2IdentityDetails(authElem, swiftRegionRequestDto);
        } else if ("IDENTITY_V3"
                .equalsIgnoreCase(swiftRegionRequestDto.getAuthType().toString())) {
            setV3IdentityDetails(authElem, swiftRegionRequestDto);
        }
        authRoot.set("auth", authElem);
        try {
            swiftRequest = objectMapper.writeValueAsString(authRoot);
        } catch (IOException e) {
            throw new StorageServerException(7406,
                    "storage.error.storageserver.CloudProviderNotSupported");
        }
        return swiftRequest;
    }

    /**
     * Writes proxy_* fields in two passes: the first chooses address, port and type, the second
     * credentials and tunnel mode, and later puts replace earlier values on the same key. Example:
     * type HTTP with credentials that have no auth type and a null tunneling flag gives the
     * resolved proxy_ip, proxy_authtype NONE, empty username and password, and proxy_tunnel 1.
     */
    private void setProxyDetails(ObjectNode authElem, SwiftRegionRequestDto swiftRegionRequestDto)
            throws InvalidStorageParameterException {
        ProxyType proxyType = swiftRegionRequestDto.getProxyServerDetails().getProxyType();
        // A null proxy type passes the first test but fails the second, so it gets the same fixed
        // defaults as NONE.
        if (proxyType != ProxyType.NONE
                && null != swiftRegionRequestDto.getProxyServerDetails().getProxyType()) {
            // The host is resolved here, so an unresolvable host aborts the whole mapping.
            authElem.put("proxy_ip",
                    getHostIpAddress(swiftRegionRequestDto.getProxyServerDetails().getProxyHost()));
            authElem.put("proxy_port", swiftRegionRequestDto.getProxyServerDetails().getProxyPort());
            authElem.put("proxy_type", proxyType.toString());
        } else {
            authElem.put("proxy_type", "NONE");
            authElem.put("proxy_ip", "");
            authElem.put("proxy_port", 7000);
            authElem.put("proxy_tunnel", 2);
        }
        // Only HTTP proxies carry credentials and a tunnel choice; every other case, including
        // NONE and null, ends with proxy_tunnel 2 and empty username and password.
        if (proxyType == ProxyType.HTTP
                && null != swiftRegionRequestDto.getProxyServerDetails().getProxyCredentials()) {
            ProxyCredentials proxyCredentials = swiftRegionRequestDto.getProxyServerDetails()
                    .getProxyCredentials();
            // A missing auth type counts as NONE, and NONE sends empty username and password
            // rather than the stored ones.
            AuthType authType = AuthType.NONE;
            if (null != proxyCredentials.getAuthType()) {
                authType = proxyCredentials.getAuthType();
            }
            authElem.put("proxy_authtype", authType.toString());
            if (authType != AuthType.NONE) {
                authElem.put("proxy_username", proxyCredentials.getUserName());
                authElem.put("proxy_password", proxyCredentials.getPassword());
            } else {
                authElem.put("proxy_username", "");
                authElem.put("proxy_password", "");
            }
            // Tunneling is off (0) only when the flag is explicitly false; true or null both give
            // 1.
            if (null != proxyCredentials.isUseProxyTunneling()
                    && !proxyCredentials.isUseProxyTunneling()) {
                authElem.put("proxy_tunnel", Integer.parseInt("0"));
            } else {
                authElem.put("proxy_tunnel", Integer.parseInt("1"));
            }
        } else {
            authElem.put("proxy_tunnel", 2);
            authElem.put("proxy_username", "");
            authElem.put("proxy_password", "");
        }
    }

    /**
     * The tenant is sent by name when one is set, otherwise by id, with tenant_type telling the
     * receiver which one it is.
     */
    private void setV2IdentityDetails(ObjectNode authElem,
            SwiftRegionRequestDto swiftRegionRequestDto) {
        AuthenticationDetails authenticationDetails = swiftRegionRequestDto.getV2Identity()
                .getAuthenticationDetails();
        UserCredentialsDetails credentialsDetails = swiftRegionRequestDto.getV2Identity()
                .getUserCredentialsDetails();
        TenantDetails tenantDetails = swiftRegionRequestDto.getV2Identity().getTenantDetails();
        authElem.put("auth_version", swiftRegionRequestDto.getAuthType().toString());
        authElem.put("auth_url", authenticationDetails.getAuthenticationUrl());
        authElem.put("username", credentialsDetails.getIdentityUserName());
        authElem.put("accesskey", credentialsDetails.getIdentityPassword());
        if (null != tenantDetails.getTenantName()) {
            authElem.put("tenant_type", "Tenant Name");
            authElem.put("tenant_value", tenantDetails.getTenantName());
        } else {
            authElem.put("tenant_type", "Tenant Id");
            authElem.put("tenant_value", tenantDetails.getTenantId());
        }
    }

    /**
     * The user goes by name when set, else by id; a named user also gets a domain by name or else
     * by id, while an id user gets no user_domain keys. The project follows the same name-over-id
     * rule, but a project given by id gets empty project_domain fields instead of omitted ones.
     */
    private void setV3IdentityDetails(ObjectNode authElem,
            SwiftRegionRequestDto swiftRegionRequestDto) {
        AuthenticationDetails authenticationDetails = swiftRegionRequestDto.getV3Identity()
                .getAuthenticationDetails();
        UserDetails userDetails = swiftRegionRequestDto.getV3Identity().getUserDetails();
        ProjectDetails projectDetails = swiftRegionRequestDto.getV3Identity().getProjectDetails();
        authElem.put("auth_version", swiftRegionRequestDto.getAuthType().toString());
        authElem.put("auth_url", authenticationDetails.getAuthenticationUrl());
        authElem.put("accesskey", userDetails.getV3Password());
        if (null != userDetails.getV3UserName()) {
            authElem.put("user_type", "name");
            authElem.put("user_val", userDetails.getV3UserName());
            if (null != userDetails.getV3DomainName()) {
                authElem.put("user_domain_type", "name");
                authElem.put("user_domain_val", userDetails.getV3DomainName());
            } else {
                authElem.put("user_domain_type", "id");
                authElem.put("user_domain_val", userDetails.getV3DomainId());
            }
        } else {
            authElem.put("user_type", "id");
            authElem.put("user_val", userDetails.getV3UserId());

        }
        if (null != projectDetails.getProjectName()) {
            authElem.put("project_type", "name");
            authElem.put("project_val", projectDetails.getProjectName());
            if (null != projectDetails.getProjectDomainName()) {
                authElem.put("project_domain_type", "name");
                authElem.put("project_domain_val", projectDetails.getProjectDomainName());
            } else {
                authElem.put("project_domain_type", "id");
                authElem.put("project_domain_val", projectDetails.getProjectDomainId());
            }
        } else {
            authElem.put("project_type", "id");
            authElem.put("project_val", projectDetails.getProjectId());
            authElem.put("project_domain_type", "");
            authElem.put("project_domain_val", "");
        }
    }

    /**
     * Uses InetAddress.getByName, so an IP literal is parsed without a lookup and a host name is
     * resolved; a failed lookup becomes StorageServerException.
     */
    private String getHostIpAddress(String hostName) throws InvalidStorageParameterException {
        String ip = null;
        try {
            ip = InetAddress.getByName(hostName).getHostAddress();
        } catch (UnknownHostException e) {
            throw new StorageServerException(7406,
                    "storage.error.storageserver.CloudProviderNotSupported");
        }
        return ip;
    }
}
