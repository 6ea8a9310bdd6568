/*
 * Holds fixed file locations, file names, string defaults and provider names for cloud
 * configuration. Each value is built once at class load from the shared path settings in
 * PathConfig and PathUtil.
 */
package com.cyvira.cloud.utils;

import com.cyvira.paths.PathConfig;
import com.cyvira.paths.PathUtil;

public final class CloudConstants {

	/**
	 * The private constructor stops instantiation, so the values are only reached statically.
	 */
	private CloudConstants() {
	}

    /**
     * Both base directories end with a separator, so a bare file name can be appended straight on,
     * as the XML and conf paths below do.
     */
    public static final String CLOUD_DB_PATH = PathConfig.CLUSTER_NB_PATH + "db" + PathUtil.FS + "cloud" + PathUtil.FS;
    public static final String CLOUD_GLOBAL_PATH = PathConfig.VAR_GLOBAL_DIR + PathUtil.FS + "wmc"
			+ PathUtil.FS + "cloud" + PathUtil.FS;
	public static final String PUBLIC_CLOUD_XML = "CloudProvider.xml";
	public static final String PRIVATE_CLOUD_XML = "CloudInstance.xml";
	public static final String CACERT_PEM = "cacert.pem";
	/**
	 * These are CLOUD_GLOBAL_PATH plus a file name, e.g. the global cloud directory followed by
	 * "CloudProvider.xml".
	 */
	public final static String PUBLIC_CLOUD_XML_PATH = CLOUD_GLOBAL_PATH + PUBLIC_CLOUD_XML;
	public final static String PRIVATE_CLOUD_XML_PATH = CLOUD_GLOBAL_PATH + PRIVATE_CLOUD_XML;
	public final static String CLOUD_STORE_CONF_PATH = CLOUD_GLOBAL_PATH + "cloudstore.conf";
	public final static String CSSC_CONF_DEFAULT_VERSION = "2";
	/**
	 * The plugin directory is chosen once at class load: under WIN_BP_DIR on Windows, otherwise a
	 * fixed Unix directory, both ending with a separator.
	 */
	public final static String CSSC_PLUGIN_PATH = PathUtil.isWindows()
			? PathConfig.WIN_BP_DIR + PathUtil.FS + "bin" + PathUtil.FS + "ost-plugins" + PathUtil.FS
			: "/usr/openv" + PathUtil.FS + "lib" + PathUtil.FS + "ost-plugins" + PathUtil.FS;

	public static final String DEFAULT_ZERO_VALUE = "0";
	public static final String DEFAULT_ON_VALUE = "1";

	public static final String DEFAULT_CLOUDSTORE_LOG_DIR = PathConfig.BP_DIR + PathUtil.FS + "logs" + PathUtil.FS
			+ "nbcssc" + PathUtil.FS;

	public static final String DEFAULT_CLOUDSTORE_LOG_FILE = "nbcssc";

	public static final String DEFAULT_CSCONFIG_LOG_FILE = "csconfig";
	/**
	 * NULL is a named null String; fields set to it, as in MachineDetails, still hold null.
	 */
	public static final String NULL = null;
	public static final String BLANK = "";

	public enum PROVIDERS {
		Amazon("amazon"), AmazonGov("amazongov");

		private final String value;

		PROVIDERS(String value) {
			this.value = value;
		}

		/**
		 * toString returns the lowercase key rather than the constant name, so AmazonGov prints as
		 * "amazongov".
		 */
		public String toString() {
			return this.value;
		}
	};

	/**
	 * The two ports share one default and are kept as strings, not numbers.
	 */
	public static final String DEFAULT_CLOUDSTORE_PORT = "5637";
	public static final String DEFAULT_MASTER_CSSC_PORT = "5637";
	public static final String PROXY_CRED_NAME_PREFIX = "CLD";

}
