/*
 * Generic holder for a host, an lsuName and a list of images of element type T. Each field is
 * bound to a JSON property of the same name.
 */
package com.cyvira.spws.imageshare.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * A class to map REST request json to java object for lsu operation.
 * Unknown json properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder("images")
public class SpwsImageshareRequestAttributes<T> {
   @JsonProperty(value = "host")
   private String host;
   @JsonProperty(value = "lsuName")
   private String lsuName;
   @JsonProperty(value = "images")
   private List<T> images;

   public String getHost() {
      return host;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public String getLsuName() {
      return lsuName;
   }

   public void setLsuName(String lsuName) {
      this.lsuName = lsuName;
   }

   public List<T> getImages() {
      return images;
   }

   /**
    * The setter is named setList, not setImages; Jackson still binds the images property through
    * the annotated field.
    */
   public void setList(List<T> images) {
      this.images = images;
   }
}
