/*
 * Carries a snapshot of host counts grouped by external certificate state, exposed as a JSON:API
 * resource at the report path. Each counter is a plain int that starts at 0 and is filled in
 * through its setter. The class does no counting or checking of its own, so nothing here ties
 * totalHosts to the other counters or checks how the three expiry counters relate to each other.
 * toString prints every field for logging.
 */
package com.cyvira.config.hosts.beans;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The JSON:API type name comes from HostResourceType rather than being written here, so renaming
 * the constant there changes what this resource serializes as.
 */
@Type(value = HostResourceType.HOST_CERTIFICATE_REPORT_TYPE, path = "/config/hosts-certificate-mappings/report")
public class HostCertificateReportDto extends CyviRaResource {
	/**
	 * StringIdHandler converts the id between its JSON string form and this String field. The
	 * field starts with a fixed literal, so every report built with the no-arg constructor carries
	 * the same id until setId replaces it.
	 */
	@Id(StringIdHandler.class)
	private String id = "7142d0e6-6904-4193-84b7-5f418174b3d8";
	private int validExternalCertificateConfiguredHosts;
	private int externalCertificateNotConfiguredHosts;
	private int externalCertificateNotSupportedHosts;
	private int expiredExternalCertificateHosts;
	/**
	 * The three expiring counters are independent fields, and this class never moves a host from
	 * one window to another.
	 */
	private int externalCertificatesExpiringIn1to7DaysHosts;
	private int externalCertificatesExpiringIn8to30DaysHosts;
	private int externalCertificatesExpiringIn31to90DaysHosts;
	/**
	 * The total is stored, not computed. For example, setting the valid count to 3 and the
	 * not-configured count to 2 leaves totalHosts at 0 until setTotalHosts is called.
	 */
	private int totalHosts;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getValidExternalCertificateConfiguredHosts() {
		return validExternalCertificateConfiguredHosts;
	}
	public void setValidExternalCertificateConfiguredHosts(int validExternalCertificateConfiguredHosts) {
		this.validExternalCertificateConfiguredHosts = validExternalCertificateConfiguredHosts;
	}
	public int getExternalCertificateNotConfiguredHosts() {
		return externalCertificateNotConfiguredHosts;
	}
	public void setExternalCertificateNotConfiguredHosts(int externalCertificateNotConfiguredHosts) {
		this.externalCertificateNotConfiguredHosts = externalCertificateNotConfiguredHosts;
	}
	public int getExternalCertificateNotSupportedHosts() {
		return externalCertificateNotSupportedHosts;
	}
	public void setExternalCertificateNotSupportedHosts(int externalCertificateNotSupportedHosts) {
		this.externalCertificateNotSupportedHosts = externalCertificateNotSupportedHosts;
	}
	public int getExpiredExternalCertificateHosts() {
		return expiredExternalCertificateHosts;
	}
	public void setExpiredExternalCertificateHosts(int expiredExternalCertificateHosts) {
		this.expiredExternalCertificateHosts = expiredExternalCertificateHosts;
	}
	public int getExternalCertificatesExpiringIn1to7DaysHosts() {
		return externalCertificatesExpiringIn1to7DaysHosts;
	}
	public void setExternalCertificatesExpiringIn1to7DaysHosts(int externalCertificatesExpiringIn1to7DaysHosts) {
		this.externalCertificatesExpiringIn1to7DaysHosts = externalCertificatesExpiringIn1to7DaysHosts;
	}
	public int getExternalCertificatesExpiringIn8to30DaysHosts() {
		return externalCertificatesExpiringIn8to30DaysHosts;
	}
	public void setExternalCertificatesExpiringIn8to30DaysHosts(int externalCertificatesExpiringIn8to30DaysHosts) {
		this.externalCertificatesExpiringIn8to30DaysHosts = externalCertificatesExpiringIn8to30DaysHosts;
	}
	public int getExternalCertificatesExpiringIn31to90DaysHosts() {
		return externalCertificatesExpiringIn31to90DaysHosts;
	}
	public void setExternalCertificatesExpiringIn31to90DaysHosts(int externalCertificatesExpiringIn31to90DaysHosts) {
		this.externalCertificatesExpiringIn31to90DaysHosts = externalCertificatesExpiringIn31to90DaysHosts;
	}
	public int getTotalHosts() {
		return totalHosts;
	}
	public void setTotalHosts(int totalHosts) {
		this.totalHosts = totalHosts;
	}
	
	/**
	 * Prints all nine fields in declaration order, starting with the id.
	 */
	@Override
	public String toString() {
		return "HostCertificateReportDto [id=" + id + ", validExternalCertificateConfiguredHosts="
				+ validExternalCertificateConfiguredHosts + ", externalCertificateNotConfiguredHosts="
				+ externalCertificateNotConfiguredHosts + ", externalCertificateNotSupportedHosts="
				+ externalCertificateNotSupportedHosts + ", expiredExternalCertificateHosts="
				+ expiredExternalCertificateHosts + ", externalCertificatesExpiringIn1to7DaysHosts="
				+ externalCertificatesExpiringIn1to7DaysHosts + ", externalCertificatesExpiringIn8to30DaysHosts="
				+ externalCertificatesExpiringIn8to30DaysHosts + ", externalCertificatesExpiringIn31to90DaysHosts="
				+ externalCertificatesExpiringIn31to90DaysHosts + ", totalHosts=" + totalHosts + "]";
	}	
	
}
