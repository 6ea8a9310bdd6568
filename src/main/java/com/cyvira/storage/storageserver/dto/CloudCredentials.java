/*
 * Holds cloud credentials in several shapes, with authType choosing which one is in use.
 * getAuthDetailForIdentity reads authType and returns the authentication details from the matching
 * identity object. Each credential shape sits in its own nullable field, and nothing here clears
 * the others when authType changes.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({ "authType" })
public class CloudCredentials {

  // Serialized first under the name authType, per the class's property order.
  @JsonProperty("authType")
  private CredAuthType authType;

  private AccessKeyDetails accessKeyDetails;

  private CredentialBroker credentialBroker;

  private AWSIdentityIAMRoleDetails awsIdentityRole;

  private NoneIdentity noneIdentity;

  private V2Identity v2Identity;

  private V3Identity v3Identity;


  public CredAuthType getAuthType() {
    return authType;
  }

  public void setAuthType(CredAuthType authType) {
    this.authType = authType;
  }

  public AccessKeyDetails getAccessKeyDetails() {
    return accessKeyDetails;
  }

  public void setAccessKeyDetails(AccessKeyDetails accessKeyDetails) {
    this.accessKeyDetails = accessKeyDetails;
  }

  public CredentialBroker getCredentialBroker() {
    return credentialBroker;
  }

  public void setCredentialBroker(CredentialBroker credentialBroker) {
    this.credentialBroker = credentialBroker;
  }

  public V2Identity getV2Identity() {
    return v2Identity;
  }

  public void setV2Identity(V2Identity v2Identity) {
    this.v2Identity = v2Identity;
  }

  public V3Identity getV3Identity() {
    return v3Identity;
  }

  public void setV3Identity(V3Identity v3Identity) {
    this.v3Identity = v3Identity;
  }

  public NoneIdentity getNoneIdentity() {
    return noneIdentity;
  }

  public void setNoneIdentity(NoneIdentity noneIdentity) {
    this.noneIdentity = noneIdentity;
  }

  // Hidden from JSON so this derived value is not emitted as a property. Only the three identity
  // types yield a result; ACCESS_KEY, CREDENTIAL_BROKER, CREDENTIAL_ROLE or a null authType fall
  // through to null.
  @JsonIgnore
  public AuthenticationDetails getAuthDetailForIdentity() {
    AuthenticationDetails authDetailForIdentity = null;
    // The identity object matching authType must be set first; for example, IDENTITY_V2 with a
    // null v2Identity throws NullPointerException in the matching branch.
    if (this.authType == CredAuthType.IDENTITY_NONE) {
      authDetailForIdentity = this.getNoneIdentity().getAuthenticationDetails();
    } else if (this.authType == CredAuthType.IDENTITY_V2) {
      authDetailForIdentity = this.getV2Identity().getAuthenticationDetails();
    } else if (this.authType == CredAuthType.IDENTITY_V3) {
      authDetailForIdentity = this.getV3Identity().getAuthenticationDetails();
    }

    return authDetailForIdentity;
  }

  public AWSIdentityIAMRoleDetails getAwsIdentityRole() {
    return awsIdentityRole;
  }

  public void setAwsIdentityRole(AWSIdentityIAMRoleDetails awsIdentityRole) {
    this.awsIdentityRole = awsIdentityRole;
  }

}
