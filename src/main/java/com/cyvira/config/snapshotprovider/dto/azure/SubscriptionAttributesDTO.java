/*
 * Has no fields, and its only constructor throws IllegalStateException, so calling it can never
 * produce an instance.
 */
package com.cyvira.config.snapshotprovider.dto.azure;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("subscriptionAttributes")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubscriptionAttributesDTO {

	public SubscriptionAttributesDTO() {
		throw new IllegalStateException("Not implemented");
	}
}
