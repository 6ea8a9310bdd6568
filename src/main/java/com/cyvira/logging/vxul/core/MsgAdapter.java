package com.cyvira.logging.vxul.core;

/**
 * Internal API to be used by the handlers to communicate with the core.<br/>
 * The handlers (or adapters) that write out the messages read the message data
 * through this interface.
 */
public interface MsgAdapter extends Constants {

	/**
	 * Retrieves the id of the product to be used to identify the source.
	 * 
	 * @return the integer value for the product.
	 */
	int getProductId();

	/**
	 * Yields the reference for the originator id, previously identified with the
	 * product.
	 * 
	 * @return the originator.
	 */
	int getOriginatorId();

	/**
	 * Returns the shared id of the message.
	 * 
	 * @return the shared id.
	 */
	int getSharedId();

	/**
	 * Yields the associated throwable with the message.
	 * 
	 * @return the exception to log.
	 */
	Throwable getThrowable();

	/**
	 * Returns the class to which the entry pertains.
	 * 
	 * @return the name of the class.
	 */
	String getSourceClass();

	/**
	 * Returns the method in which the log was generated.
	 * 
	 * @return the method on which the message was generated.
	 */
	String getSourceMethod();

	/**
	 * Retrieves the line number in the class/file where the log was originated.
	 * 
	 * @return the line number.
	 */
	String getSourceLine();

	/**
	 * Returns the name of the file in which the log was originated.
	 * 
	 * @return the name of the file.
	 */
	String getSourceFile();

	/**
	 * Retrieves the message type as defined by the {@code Constants} interface.
	 * 
	 * @return the int value for the message type.
	 */
	int getType();

	/**
	 * Returns the severity level of the message.
	 * 
	 * @return the severity.
	 */
	int getSeverity();

	/**
	 * Returns the debug level of the message.
	 * 
	 * @return the debug level in place.
	 */
	int getDebugLevel();

	/**
	 * The text identifier of the source log.
	 * 
	 * @return the id.
	 */
	long getTextID();

	/**
	 * Retrieves the source of the log message.
	 * 
	 * @return the source identification.
	 */
	String getWho();

	/**
	 * Yields the human readable content of the log message.
	 * 
	 * @return the content.
	 */
	String getMsg();

	/**
	 * Returns an array of objects that represent the parameters sent with this
	 * message. The {@code getMsg()} may contain values that relates to the one
	 * yield on this field.
	 * 
	 * @return the arguments.
	 */
	Object[] getParameters();

	/**
	 * Returns the timestamp in which the message was sent.
	 * 
	 * @return the timestamp.
	 */
	long getTimestamp();

	/**
	 * Gets the identify of the process that invoked the logging method.
	 * 
	 * @return the process id.
	 */
	long getProcessId();

	/**
	 * Yields the thread id that originated the logging method.
	 * 
	 * @return the thread id.
	 */
	long getThreadId();

	/**
	 * Returns the context information attached to the message.
	 * 
	 * @return the context.
	 */
	String getContext();
}
