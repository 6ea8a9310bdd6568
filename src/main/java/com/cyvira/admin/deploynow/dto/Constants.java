/*
 * Collects the string values that the request DTOs and their validation annotations accept for
 * operation types, Java GUI/JRE options, security options, CRL check levels and Windows
 * certificate config types. It also holds a fixed lookup from each operation type to a default
 * schedule name.
 */
package com.cyvira.admin.deploynow.dto;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Constants {
    // Deployment operation type
    public static final String DEPLOY_OPERATION_TYPE_INSTALL = "INSTALL";
    public static final String DEPLOY_OPERATION_TYPE_STAGE = "STAGE";
    public static final String DEPLOY_OPERATION_TYPE_PRECHECK = "PRECHECK";

    /**
     * Built once in the static block below; each of the three operation types maps to its default
     * schedule name, and a lookup with any other key returns null.
     */
    public static final Map<String, String> DEPLOYMENT_OPERATION;
    static {
        Map<String, String> ops = new HashMap<>();
        ops.put(DEPLOY_OPERATION_TYPE_PRECHECK, "Default_Precheck_Schedule");
        ops.put(DEPLOY_OPERATION_TYPE_STAGE, "Default_Stage_Schedule");
        ops.put(DEPLOY_OPERATION_TYPE_INSTALL, "Default_Install_Schedule");
        // Wrapping the map as unmodifiable means callers cannot add, remove or change entries
        // after class loading.
        DEPLOYMENT_OPERATION = Collections.unmodifiableMap(ops);
    }

    // Java GUI & JRE options
    public static final String JAVA_GUI_JRE_OPTION_MATCH = "MATCH";
    public static final String JAVA_GUI_JRE_OPTION_EXCLUDE = "EXCLUDE";
    public static final String JAVA_GUI_JRE_OPTION_INCLUDE = "INCLUDE";

    // Security configuration options
    public static final String SECURITY_OPTION_ECA = "ECA";
    public static final String SECURITY_OPTION_USE_EXISTING = "USE_EXISTING";

    // Windows ECA check level
    public static final String ECA_CHECK_LEVEL_DISABLED = "DISABLED";
    public static final String ECA_CHECK_LEVEL_USE_CDP = "USE_CDP";
    public static final String ECA_CHECK_LEVEL_USE_PATH = "USE_PATH";

    // Windows configure ECA options
    public static final String SECURITY_WIN_CERT_CONFIG_TYPE_FILE = "FILE";
    /**
     * FILE and CERT_STORE also serve as the JSON type names that WinEcaConfig uses to choose an
     * implementation class, so changing them changes the accepted winEcaConfigType values.
     */
    public static final String SECURITY_WIN_CERT_CONFIG_TYPE_CERT_STORE = "CERT_STORE";
}
