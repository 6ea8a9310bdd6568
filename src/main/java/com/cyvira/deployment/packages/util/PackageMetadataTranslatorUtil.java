package com.cyvira.deployment.packages.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageMetadataTranslatorUtil {

	private static final ILogger LOGGER = LoggerFactory.getLogger(PackageMetadataTranslatorUtil.class);
	/**
	 * Lookarounds keep the match to whole identifiers: a word character or $ on either side blocks
	 * it, so "os" in "hosts" or "os_x" is left alone.
	 */
	private static final String WHERE_CLAUSE_PARAM_MATCH_REGEX = "(?<![\\w\\$])%s(?![\\w\\$])";

	/**
	 * This method simply replaces the fields of PackageInfoDto used in the input where clause
	 * with the corresponding table column names.
	 * @param inWhereClause Input 'where' clause containing fields from PackageInfoDto
	 * @return Output 'where' clause with table column names instead of PackageInfoDto fields
	 */
	public String replacePackageInfoDtoFieldsInWhereClause(String inWhereClause) {
		// Order matters only if a replacement produces another field name; neither column name
		// contains "version" or "os" as a whole word.
		String resultWhereClause = replaceSinglePackageInfoDtoFieldInWhereClause("os", "OperatingSystem", inWhereClause);
		resultWhereClause = replaceSinglePackageInfoDtoFieldInWhereClause("version", "ReleaseVersion", resultWhereClause);
		
		return resultWhereClause;
	}

	/**
	 * Replaces every whole-word occurrence of a single PackageInfoDto field in the where clause
	 * with the given table column name.
	 * @param pkgInfoDtoField PackageInfoDto field name to replace
	 * @param dbColumnName Table column name to put in its place
	 * @param whereClause Input 'where' clause
	 * @return Output 'where' clause with the field replaced
	 */
	public String replaceSinglePackageInfoDtoFieldInWhereClause(String pkgInfoDtoField,
																	String dbColumnName, String whereClause) {
		String who = "PackageMetadataTranslatorUtil.replaceSinglePackageInfoDtoFieldInWhereClause - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "pkgInfoDtoField: [" + pkgInfoDtoField + "]" +
									"; dbColumnName: [" + dbColumnName + "]" +
									"; whereClause: [" + whereClause + "]");
		}
		// The field name is inserted unescaped, so it must not contain regex metacharacters.
		String regex = String.format(WHERE_CLAUSE_PARAM_MATCH_REGEX, pkgInfoDtoField);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "regex: [" + regex + "]");
		}
		final Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(whereClause);
		// dbColumnName is a replacement string, so a $ or backslash in it would be read as a group
		// reference or escape.
		return matcher.replaceAll(dbColumnName);
	}

}
