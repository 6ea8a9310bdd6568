package com.cyvira.spws.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Stores the public key details used by MSDPX
 */
public class SpwsPublicKeyResponse {
   /**
    * Serialized as "public_key_creds"; the JSON name differs from the field name, so renaming the
    * field does not change the wire format.
    */
   @JsonProperty(value = "public_key_creds")
   private String publicKeyCreds;
   /**
    * Serialized as "public_key_jwt"; both fields may be null and are then compared and hashed as
    * equal.
    */
   @JsonProperty(value = "public_key_jwt")
   private String publicKeyJwt;

   /**
    * get public key in creds format
    *
    * @return the publicKeyCreds
    */
   public String getPublicKeyCreds() {
      return publicKeyCreds;
   }

   /**
    * Set public key in creds format
    *
    * @param publicKeyCreds the publicKeyCreds to set
    */
   public void setPublicKeyCreds(final String publicKeyCreds) {
      this.publicKeyCreds = publicKeyCreds;
   }

   /**
    * get public key in JWT format
    *
    * @return the publicKeyJwt
    */
   public String getPublicKeyJwt() {
      return publicKeyJwt;
   }

   /**
    * Set public key in JWT format
    *
    * @param publicKeyJwt the publicKeyJwt to set
    */
   public void setPublicKeyJwt(final String publicKeyJwt) {
      this.publicKeyJwt = publicKeyJwt;
   }

   /**
    * Kept consistent with equals: both use the same two fields, with null hashing to 0.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((publicKeyCreds == null) ? 0 : publicKeyCreds.hashCode());
      result = prime * result + ((publicKeyJwt == null) ? 0 : publicKeyJwt.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Exact class match, so a subclass instance never equals a base instance.
      if (getClass() != obj.getClass())
         return false;
      SpwsPublicKeyResponse other = (SpwsPublicKeyResponse) obj;
      if (publicKeyCreds == null) {
         if (other.publicKeyCreds != null)
            return false;
      } else if (!publicKeyCreds.equals(other.publicKeyCreds))
         return false;
      if (publicKeyJwt == null) {
         if (other.publicKeyJwt != null)
            return false;
      } else if (!publicKeyJwt.equals(other.publicKeyJwt))
         return false;
      return true;
   }

   @Override
   public String toString() {
      // Prints both keys in full.
      return "MsdpxPublicKeyResponse [publicKeyCreds=" + publicKeyCreds + ", publicKeyJwt=" + publicKeyJwt + "]";
   }
}
