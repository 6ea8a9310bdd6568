package com.cyvira.spws.imageshare.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Wraps an ImageshareRequestData under a data property, so it serializes as
 * {"data":{"type":"importRequest","attributes":{...}}} unless the type is changed. The attribute
 * and type accessors forward to that inner object. Their getters are hidden from JSON, so data
 * stays the only written property.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("data")
public class SpwsImageshareRequest {
   @JsonProperty("data")
   ImageshareRequestData data = new ImageshareRequestData();

   @JsonIgnore
   public ImageshareRequestData getRequestData() {
      return data;
   }
   
   public void setRequestData(ImageshareRequestData data) {
      this.data = data;
   }
   
   @JsonIgnore
   public JsonNode getAttributes() {
      return getRequestData().getAttributes();
   }
   
   public void setAttributes(JsonNode attributes) {
      getRequestData().setAttributes(attributes);
   }

   @JsonIgnore
   public String getType() {
      return getRequestData().getType();
   }

   @JsonIgnore
   public void setType(String type) {
      getRequestData().setType(type);
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj == null || !obj.getClass().equals(this.getClass())) {
         return false;
      }

      SpwsImageshareRequest importRequest = (SpwsImageshareRequest) obj;
      // Delegates to the inner object, which in turn needs its attributes set.
      return data.equals(importRequest.getRequestData());
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 23;

      result = prime * result + this.data.hashCode();

      return result;
   }

}
