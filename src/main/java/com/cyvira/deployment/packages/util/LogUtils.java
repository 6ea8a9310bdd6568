/*
 * Renders collections and JPA query parameters as bracketed strings for log messages, returning
 * the literal "null" for a null collection.
 */
package com.cyvira.deployment.packages.util;

import com.cyvira.deployment.packages.model.PackageMetadata;

import java.util.Collection;
import java.util.Set;

import javax.persistence.Parameter;
import javax.persistence.Query;

// Utility class
public class LogUtils {
	// Package-private no-arg constructor
	LogUtils() {	}

	/**
	 * Each entry uses its abbreviated form followed by ", ", so two entries give "[a, b, ]" with
	 * the trailing separator kept.
	 */
	public static String formatPackageMetadataListAbbreviated(Collection<PackageMetadata> packageMetadata) {
		if (null == packageMetadata) {
			return "null";
		}

		StringBuilder pkgMetadataSB = new StringBuilder("[");
		for (PackageMetadata pkgMetadata : packageMetadata) {
			pkgMetadataSB.append(pkgMetadata.toStringAbbreviated()).append(", ");
		}
		pkgMetadataSB.append("]");

		return pkgMetadataSB.toString();
	}
	
	public static <T> String formatList(Collection<T> inList) {
		if (null == inList) {
			return "null";
		}

		StringBuilder wcParamsSB = new StringBuilder("[");
		for (T wcParam : inList) {
			// Elements are wrapped individually, so the list 1, 2 formats as "[[1], [2], ]".
			wcParamsSB.append("[").append(wcParam).append("], ");
		}
		wcParamsSB.append("]");

		return wcParamsSB.toString();
	}

	/**
	 * Lists only parameter values, in the order the parameter set iterates; the query itself must
	 * not be null.
	 */
	public static String formatQueryParameters(Query query) {
		Set<Parameter<?>> params = query.getParameters();
		StringBuilder strParams = new StringBuilder("[");
		if (params != null) {
			for (Parameter<?> param : params) {
				strParams.append("[").append(query.getParameterValue(param)).append("], ");
			}
		}
		strParams.append("]");

		return strParams.toString();
	}
}
