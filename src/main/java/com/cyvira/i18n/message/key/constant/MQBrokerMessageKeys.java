package com.cyvira.i18n.message.key.constant;

/**
 * Message bundle keys of the message queue broker module.
 */
public final class MQBrokerMessageKeys {
    /**
     * Constant holder only; the private constructor prevents instances.
     */
    private MQBrokerMessageKeys() {
    }
    /* Message Queue Configuration Keys */
    public static final String CONFIG_NOT_AVAILABLE = "config.error.messagequeue.ConfigNotAvailable";

    /* Message Queue Transport Keys */
    public static final String FEATURE_NO_RESOURCE = "config.error.messagequeue.OperationNotSupported";

    /* Message Queue Transport validations */
    public static final String INVALID_PORT_NUMBER = "config.error.messagequeue.port.Invalid";
}
