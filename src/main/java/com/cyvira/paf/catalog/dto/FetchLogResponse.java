/*
 * Describes one entry of the admin log list as a JSON:API resource of type fetchLogList, with an
 * id and creation and last-update dates kept as plain strings.
 */
package com.cyvira.paf.catalog.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.paf.catalog.constants.AdminConstants;

@Type(AdminConstants.FETCH_LOG_TYPE)
public class FetchLogResponse extends CyviRaResource {

  /**
   * Serves as the JSON:API resource id; it stays null until setId is called.
   */
  @Id
  private String id;
  private String fileCreationDate;
  private String lastUpdatedDate;

  public FetchLogResponse() {
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getFileCreationDate() {
    return fileCreationDate;
  }

  public void setFileCreationDate(String date) {
    fileCreationDate = date;
  }

  public String getLastUpdatedDate() {
    return lastUpdatedDate;
  }

  public void setLastUpdatedDate(String lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }
}
