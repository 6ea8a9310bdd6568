/*
 * Holds the inner data object of an image-share request: a type string, preset to importRequest,
 * and a JSON attributes node, written in that order. equals and hashCode call methods on both
 * fields directly. Attributes must therefore be set before instances are compared or hashed.
 */
package com.cyvira.spws.imageshare.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;

@JsonRootName("data")
@JsonPropertyOrder({"type", "attributes"})
class ImageshareRequestData {
   @JsonProperty("type")
   private String type = "importRequest";
   @JsonProperty("attributes")
   private JsonNode attributes;
      
   JsonNode getAttributes() {
      return attributes;
   }
   
   void setAttributes(JsonNode attributes) {
      this.attributes = attributes;
   }
   
   String getType() {
      return type;
   }
   
   // Only this setter is public; the getters are package-private and are reached through
   // SpwsImageshareRequest in the same package.
   public void setType(String type) {
      this.type = type;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj == null || !obj.getClass().equals(this.getClass())) {
         return false;
      }

      ImageshareRequestData data = (ImageshareRequestData) obj;
      // Two instances are equal only when both type and attributes match.
      return this.getType().equals(data.getType()) && this.getAttributes().equals(data.getAttributes());
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 23;

      result = prime * result + this.getType().hashCode();
      result = prime * result + this.getAttributes().hashCode();

      return result;
   }

   
}
