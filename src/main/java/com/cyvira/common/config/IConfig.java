package com.cyvira.common.config;

/*
 * Implementer of this class must make sure opject is properly created and cannot be
 * modified. If modification is needed, a new object is created and replace the one
 * earlier.
 */
public interface IConfig {
}
