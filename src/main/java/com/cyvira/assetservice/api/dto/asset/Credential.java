package com.cyvira.assetservice.api.dto.asset;

/**
 * Interface for declaring credentials for an asset
 *
 * <pre>
 *  "credentials": [
 *      {
 *        "displayName": "abc",
 *        "credentialName": "xyz",
 *        "credentialId": "lsdjfhs3445_bfs898"
 *      }
 *    ]
 * </pre>
 */
public interface Credential {
  /**
   * @return credential name for an credential
   */
  String getCredentialName();
}
