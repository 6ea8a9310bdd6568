/*
 * Reports the outcome for one asset as a JSON:API resource of the ASSET_RESPONSE_TYPE type: the
 * asset's guId as the resource id, plus a free-text status.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

import static com.cyvira.assetservice.assetdbmodel.dto.AssetResourceType.ASSET_RESPONSE_TYPE;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Uses the same path template as AssetDto but a different type string.
 */
@Type(value = ASSET_RESPONSE_TYPE, path = "/assets/{id}")
public class AssetResponse extends CyviRaResource {
   @Id
   private String guId;

   private String status;

   /**
    * This is the only constructor, so every instance starts with both values set by the caller.
    */
   public AssetResponse(final String guId, final String status) {
       this.guId = guId;
       this.status = status;
   }

   /**
    * The accessor names spell GUID while the field is guId.
    */
   public String getGUID() {
       return guId;
   }

   public void setGUID(String guId) {
       this.guId = guId;
   }

   public String getStatus() {
       return status;
   }

   public void setStatus(String status) {
       this.status = status;
   }
}
