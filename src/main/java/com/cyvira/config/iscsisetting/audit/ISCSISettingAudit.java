package com.cyvira.config.iscsisetting.audit;

/**
 * Interface containing APIs for audit logging capabilities
 *
 */
public interface ISCSISettingAudit
{

	/**
	 * Method to log audit message
	 *
	 * @param auditMsgId relates to the action type for the audit message
	 */
	public void audit(int auditMsgId);

	/**
	 *
	 * @param auditMessageId
	 * @param elements
	 */
	public void audit(Integer auditMessageId, String... elements);
}
