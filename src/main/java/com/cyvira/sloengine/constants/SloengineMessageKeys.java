package com.cyvira.sloengine.constants;

/**
 * Contains keys for MessageSource objects of the microservice.
 * (Values reside in resource bundles.)
 */
public class SloengineMessageKeys {
    /**
     * This is a property key, while the other two keys below are error message keys.
     */
    public static final String PROPERTY_MAX_NUM_RETRIES = "sloengine.client.max_num_retries";
	/**
	 * Each key must match an entry in the resource bundles, or the lookup finds no message.
	 */
	public static final String INSTANCE_NOT_SET = "sloengine.error.InstanceNotSet";
	public static final String NOT_A_MEMBER = "sloengine.error.NotAMember";
    // Not instantiable.
    private SloengineMessageKeys() {}
}
