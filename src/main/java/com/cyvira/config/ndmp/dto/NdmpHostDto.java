/*
 * A JSON:API resource of type ndmpHost that carries an NDMP host's id, OS, its own credentials,
 * per-media-server credentials keyed by string, and its last modified time. Lombok generates
 * getters for every field, and each field has its own setter.
 */
package com.cyvira.config.ndmp.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.NotEmpty;

@Getter
@Type("ndmpHost")
public class NdmpHostDto
    extends CyviRaResource {

  /**
   * The id is required, can be used in filters, and must be between 1 and NDMP_HOSTNAME_MAX_LENGTH
   * characters, so 256 characters pass and 257 fail.
   */
  @Id
  @EnableNBFilter
  @NotEmpty
  @Setter
  @Size(min = 1, max = com.cyvira.config.ndmp.util.NdmpHostsConstants.NDMP_HOSTNAME_MAX_LENGTH)
  private String id;
  @Setter
  private String os;

  @Setter
  @Valid
  private NdmpHostCredential credentials;

  @Setter
  @Valid
  private Map<String, NdmpHostCredential> mediaServerCredentials;

  /**
   * Stores the last modified time of ndmp host
   */
  @Setter
  private Date lastModifiedDateTime;

  /**
   * Prints only the runtime class name and id, so credentials stay out of logs that print this
   * object.
   */
  @Override public String toString() {
    return this.getClass().getSimpleName() + "( id: " + this.id + ")";
  }
}
