package com.cyvira.catalog.service.images.dto;

/**
 * DTO to hold ImageContentRequest request ID (ICR)
 */
public class ImageContentRequestIdDto {
	/**
	 * Set only at construction; there is no setter, so the ID cannot change afterwards.
	 */
	private String requestId;
	
	/**
	 * The ID is stored as given, null included.
	 */
	public ImageContentRequestIdDto(String requestId) {
		this.requestId=requestId;
	}
	
	public String getRequestId() {
		return requestId;
	}
}
