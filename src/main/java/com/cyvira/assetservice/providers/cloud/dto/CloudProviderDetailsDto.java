/*
 * Wraps a list of CloudProviderDto; under JavaBeans naming the getter exposes cloudProviderDetails
 * while the setter writes cloudProviders.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import java.util.List;

public class CloudProviderDetailsDto {
	/**
	 * No access modifier, so classes in the same package can read it directly.
	 */
	List<CloudProviderDto> cloudProviders;

	/**
	 * @return the cloudProviders
	 */
	public List<CloudProviderDto> getCloudProviderDetails() {
		return cloudProviders;
	}

	/**
	 * @param cloudProviders the cloudProviders to set
	 */
	public void setCloudProviders(List<CloudProviderDto> cloudProviders) {
		this.cloudProviders = cloudProviders;
	}

	@Override
	public String toString() {
		return "CloudProviderDetailsDto{"
				+ "cloudProviders=" + cloudProviders
				+ '}';
	}
}
