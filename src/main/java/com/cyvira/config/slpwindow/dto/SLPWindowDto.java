/*
 * JSON:API resource for one SLP window, holding its name, its exclusion dates and a list of start
 * windows. The annotated id field is the resource identifier, and the @Type annotation sets the
 * JSON:API type and the link path built from that id. getType overrides the parent CyviRaResource
 * to return the TYPE constant.
 */
package com.cyvira.config.slpwindow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type(value = "slpWindow", path = "/config/slp-windows/{id}")
public class SLPWindowDto extends CyviRaResource {

  /**
   * Name of the schedule / SLP window.
   */
  @Id
  private String id;

  private static final String TYPE = "slpwindow";
  private ExcludeDatesDto excludeDates;
  private String scheduleName;
  private List<StartWindowDto> startWindow;

  @JsonProperty("excludeDates")
  public ExcludeDatesDto getExcludeDates() {
    return excludeDates;
  }

  @JsonProperty("excludeDates")
  public void setExcludeDates(ExcludeDatesDto excludeDates) {
    this.excludeDates = excludeDates;
  }

  @JsonProperty("scheduleName")
  public String getScheduleName() {
    return scheduleName;
  }

  @JsonProperty("scheduleName")
  public void setScheduleName(String scheduleName) {
    this.scheduleName = scheduleName;
  }

  /*
Name of the schedule / SLP window.
 */
  public String getId() {
    return id;
  }

  /**
   * The mappers in this package set id to the same value as scheduleName, so the window name also
   * serves as its identifier.
   */
  public void setId(String id) {
    this.id = id;
  }

  @JsonProperty("startWindow")
  public List<StartWindowDto> getStartWindow() {
    return startWindow;
  }

  @JsonProperty("startWindow")
  public void setStartWindow(List<StartWindowDto> startWindow) {
    this.startWindow = startWindow;
  }

  @Override
  public String getType() {
    return TYPE;
  }
}
