/*
 * Supplies a CAPlugin instance, and implementations decide which one.
 */
package com.cyvira.security.certificate.caadapter;

public interface CAPluginFactory {
	CAPlugin getPlugin();
}
