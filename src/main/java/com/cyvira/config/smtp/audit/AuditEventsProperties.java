/*
 * Holds the transaction-outcome flag that the SMTP create and update audit events inherit and
 * expose.
 */
package com.cyvira.config.smtp.audit;

public class AuditEventsProperties {
	protected boolean transactionSuccess;
	public boolean isTransactionSuccess() {
		return transactionSuccess;
	}

	public void setTransactionSuccess(boolean transactionSuccess) {
		this.transactionSuccess = transactionSuccess;
	}
}
