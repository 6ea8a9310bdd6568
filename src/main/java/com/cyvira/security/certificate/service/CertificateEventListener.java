package com.cyvira.security.certificate.service;

/**
 * Want to take few actions when certain event occurs, interface can be added here
 *
 */
public interface CertificateEventListener {

	/**
	 * Called when a certificate is revoked; implementations receive no arguments describing which
	 * one.
	 */
	void onRevoke();
}
