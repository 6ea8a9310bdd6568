package com.cyvira.config.slps.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * One stored version of an SLP, listed under the SLP's "versions" relationship; the version number
 * is its id.
 */
@Type("slpVersion")
public class SLPVersionDto extends CyviRaResource {

  /**
   * IntegerIdHandler turns the JSON:API string id into an Integer and back.
   */
  @Id(IntegerIdHandler.class)
  private Integer versionNumber;

  /**
   * The no-argument constructor is there for deserialization.
   */
  public SLPVersionDto() {
    super();
  }

  public SLPVersionDto(Integer versionNumber) {
    this.versionNumber = versionNumber;
  }
}
