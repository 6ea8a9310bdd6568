/*
 * Holds one region entry of a provider: its service endpoint, its URL access style as a string,
 * optional HTTP and HTTPS ports, and a list of S3 region details. Every field is read and written
 * directly, with no checks.
 */
package com.cyvira.storage.cloud.dto;

import java.util.List;

/**
 * Not a CyviRaResource and has no Jackson annotations, so default serialization applies and
 * null fields are written.
 */
public class ProviderRegionDetails {
    private String serviceEndpoint;
    private String urlAccessStyle;
	/**
	 * The ports are boxed Integers, so null can mean not set, which is distinct from port 0. With
	 * default serialization a null port is still written.
	 */
	private Integer httpPort;
	private Integer httpsPort;

   /**
    * The list is stored and returned by reference, and each entry extends RegionDetails with one
    * extra host field.
    */
   private List<S3RegionDetailDto> s3RegionDetails;

    public String getServiceEndpoint() {
        return serviceEndpoint;
    }

    public void setServiceEndpoint(String serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    public String getUrlAccessStyle() {
        return urlAccessStyle;
    }

    public void setUrlAccessStyle(String urlAccessStyle) {
        this.urlAccessStyle = urlAccessStyle;
    }

	public Integer getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(Integer httpPort) {
		this.httpPort = httpPort;
	}

	public Integer getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(Integer httpsPort) {
		this.httpsPort = httpsPort;
	}

	public List<S3RegionDetailDto> getS3RegionDetails() {
		return s3RegionDetails;
	}
	public void setS3RegionDetails(
			List<S3RegionDetailDto> s3RegionDetails) {
		this.s3RegionDetails = s3RegionDetails;
	}
}
