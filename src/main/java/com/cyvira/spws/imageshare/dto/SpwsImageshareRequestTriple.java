/*
 * Carries a client, policy and backup ID read from JSON, ignoring unknown properties. It can check
 * that the backup ID's prefix names the client.
 */
package com.cyvira.spws.imageshare.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsImageshareRequestTriple {
   private String client;
   private String policy;
   private String backupID;

   public String getClient() {
      return client;
   }

   public void setClient(String clientName) {
      this.client = clientName;
   }

   public String getPolicy() {
      return policy;
   }

   public void setPolicy(String policyName) {
      this.policy = policyName;
   }

   public String getBackupID() {
      return backupID;
   }

   public void setBackupID(String bid) {
      this.backupID = bid;
   }

   /**
    * Everything before the last underscore counts as the client, so backupID "host_a_123" yields
    * "host_a". A backup ID with no underscore gives false, and a null backupID throws
    * NullPointerException.
    */
   public boolean isValidClient() {
      // the backup ID starts with the client name, followed by '_'
      int clientEnd = backupID.lastIndexOf('_');
      if (-1 == clientEnd) {
         return false;
      }
      String clientInBid = backupID.substring(0, clientEnd);
      if (clientInBid.equals(client)) {
         return true;
      }
      return false;
   }
}
