/*
 * Extends RegionDetails with one more string field, a glacier service host, that has a plain
 * getter and setter.
 */
package com.cyvira.storage.cloud.dto;

import com.cyvira.storage.storageserver.dto.RegionDetails;

public class S3RegionDetailDto extends RegionDetails {
	  private String glacierServiceHost;

	  public String getGlacierServiceHost() {
	    return glacierServiceHost;
	  }

	  public void setGlacierServiceHost(String glacierServiceHost) {
	    this.glacierServiceHost = glacierServiceHost;
	  }
	}
