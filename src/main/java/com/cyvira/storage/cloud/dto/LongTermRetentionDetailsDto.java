/*
 * Holds long-term retention settings: an upload class and three period objects, one for retrieval
 * retention and two for transition timings. All four are nested DTOs, and the getters and setters
 * store and return them by reference without copying or checking.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * NON_EMPTY drops any period object or upload class that is null, so a partial setup serializes
 * only the parts that were set.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY,
		content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"uploadClass","retrievalRetentionPeriod","transitionToStandardIAAfter","transitionToGlacierAfter"})
public class LongTermRetentionDetailsDto extends CyviRaResource {
	private UploadClassDto uploadClass;
	// The three period fields share the TransitionToAfterDto type, so they have the same shape.
	// Only the property name tells them apart in the JSON.
	private TransitionToAfterDto retrievalRetentionPeriod;
	private TransitionToAfterDto transitionToStandardIAAfter;
	private TransitionToAfterDto transitionToGlacierAfter;

	public UploadClassDto getUploadClass() {
		return uploadClass;
	}
	public void setUploadClass(UploadClassDto uploadClass) {
		this.uploadClass = uploadClass;
	}
	public TransitionToAfterDto getRetrievalRetentionPeriod() {
		return retrievalRetentionPeriod;
	}
	public void setRetrievalRetentionPeriod(TransitionToAfterDto retrievalRetentionPeriod) {
		this.retrievalRetentionPeriod = retrievalRetentionPeriod;
	}
	public TransitionToAfterDto getTransitionToStandardIAAfter() {
		return transitionToStandardIAAfter;
	}
	public void setTransitionToStandardIAAfter(
			TransitionToAfterDto transitionToStandardIAAfter) {
		this.transitionToStandardIAAfter = transitionToStandardIAAfter;
	}
	public TransitionToAfterDto getTransitionToGlacierAfter() {
		return transitionToGlacierAfter;
	}
	public void setTransitionToGlacierAfter(
			TransitionToAfterDto transitionToGlacierAfter) {
		this.transitionToGlacierAfter = transitionToGlacierAfter;
	}
}
