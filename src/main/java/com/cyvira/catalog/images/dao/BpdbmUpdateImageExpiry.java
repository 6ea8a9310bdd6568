/*
 * Sends a prepared expiry-update request through the connection manager and maps the reply code to
 * an outcome. Zero returns normally. Every other code is logged with its response string and then
 * raised as an exception.
 */
package com.cyvira.catalog.images.dao;

import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.ConnectionRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpdbmUpdateImageExpiry
{
  @Autowired private BpdbmImageConnectionManager connectionManager;

  private static final ILogger LOGGER = LoggerFactory.getLogger(BpdbmUpdateImageExpiry.class);

  public void updateExpiration(ConnectionRequest request)
      throws NotInDatabaseException, ConflictingRequestException
  {
    BpdbmResponse response = this.connectionManager.executeRequest(request);

    int responseCode = response.getResponseCode();
    // Code 227 becomes NotInDatabaseException and 1420 becomes ConflictingRequestException, both
    // checked and declared for the caller. Any other nonzero code, say 5, becomes a
    // CyviRaDaemonException carrying that code.
    if (responseCode == 227) {
      LOGGER.error(
          "updateExpiration: error code ["
              + responseCode
              + "] response string ["
              + response.getResponseString()
              + "]");
      throw new NotInDatabaseException();
    }
    else if (responseCode == 1420) {
      LOGGER.error(
          "updateExpiration: error code ["
              + responseCode
              + "] response string ["
              + response.getResponseString()
              + "]");
      throw new ConflictingRequestException();
    }
    else if (responseCode != 0) {
      LOGGER.error(
          "updateExpiration: error code ["
              + responseCode
              + "] response string ["
              + response.getResponseString()
              + "]");
      throw new CyviRaDaemonException(responseCode);
    }
  }
}
