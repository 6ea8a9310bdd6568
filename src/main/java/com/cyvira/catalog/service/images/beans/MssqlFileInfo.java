/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.cyvira.catalog.service.images.beans;

public class MssqlFileInfo {
}
