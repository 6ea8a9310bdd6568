/*
 * Holds the policy service's shared constants: URL path templates, option and property name
 * strings, and four BitSets that group PolicyType values by what each group permits. A bit is set
 * at a type's getId() value, so a lookup must test that same id. The static blocks fill the sets
 * once, when the class loads. PolicyUtil.allowAllLocalDrivesOption reads the two local-drive sets
 * to decide whether a policy type may use the all-local-drives selection.
 */
package com.cyvira.webui.policies.util;

import com.cyvira.nbenums.domain.enums.PolicyType;

import java.util.BitSet;

/**
 *
 * PolicyConstants class contains the constants for the policy service
 */
public class PolicyConstants {
    /**
     * The private constructor stops instantiation, because the class exposes only static members.
     */
    private PolicyConstants() {
    }

    public static final int CYVIRA_PRODUCT_ID = 6;
    public static final int NB_FEATURE_REPLICATION_DIRECTOR = 89;
    public static final String SNAPSHOT_INFOS_URL ="/snapshot-infos";
    /**
     * The braced segments are placeholders that a caller fills in before the path is used.
     */
    public static final String CLASS_TEMPLATES_URL ="/backupselection-directives/{policyType}";
    public static final String CHECK_CONSISTENCY_URL ="/{policyName}/validate-slp-consistency";
    public static final String FAST_BACKUP ="/{policyName}/validate-fast-backup";
    public static final String BACKUPSELECTION_FILELIST_URL ="/{hostName}/file-lists";

    /**
     * These tokens are plain strings; comparisons against them depend on exact case and spelling.
     */
    public static final String ALL_LOCAL_DRIVES_CONSTANT = "ALL_LOCAL_DRIVES";
    public static final String NEW_STREAM_CONSTANT = "NEW_STREAM";
    public static final String UNSET_ALL_CONSTANT = "UNSET_ALL";
    public static final String UNSET_CONSTANT = "UNSET";
    public static final String MULTI_DATA_STREAM="isMultipleDataStreamsAllowed";
    public static final String FULL_VM ="isFullVM";
    /**
     * This is the lowercase OData equality keyword, written as a literal string.
     */
    public static final String OPERATOR_EQ = "eq";
    /**
	 * BitSet held for the policy type that requires classes templates to archived. 
	 */
    public static final BitSet DB_CLASS_TEMPLATES = new BitSet(PolicyType.values().length);
    static {
        // The BitSet size is only an initial capacity based on the enum's value count, while bits
        // are set by getId(); BitSet grows if an id exceeds that count.
        DB_CLASS_TEMPLATES.set(PolicyType.OBACKUP.getId());
        DB_CLASS_TEMPLATES.set(PolicyType.INFORMIX.getId());
        DB_CLASS_TEMPLATES.set(PolicyType.SYBASE.getId());
        DB_CLASS_TEMPLATES.set(PolicyType.BACKTRACK.getId());
        DB_CLASS_TEMPLATES.set(PolicyType.SQL_SERVER.getId());
        DB_CLASS_TEMPLATES.set(PolicyType.SAP.getId());
        DB_CLASS_TEMPLATES.set(PolicyType.DB2.getId());
        DB_CLASS_TEMPLATES.set(PolicyType.NCR_TERADATA.getId());
        DB_CLASS_TEMPLATES.set(PolicyType.DATASTORE.getId());
    }

    /**
     * BitSet held for the policy type that requires allow all local driver specifications to archived.
     */
    public static final BitSet ALLOW_ALL_LOCAL_DRIVES = new BitSet(PolicyType.values().length);
    static {
        // This is the wider local-drive set, which allowAllLocalDrivesOption uses when isFullVM is
        // true or when multiple data streams are off.
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.STANDARD.getId());
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.UNIVERSAL_SHARE.getId());
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.FBU_WINDOWS.getId());
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.WINDOWS_NT.getId());
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.NETWARE.getId());
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.OS2.getId());
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.VMWARE.getId());
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.HYPERV.getId());
        ALLOW_ALL_LOCAL_DRIVES.set(PolicyType.HYPERVISOR.getId());
    }

    /**
     * BitSet held for the policy type that requires allow all local driver specifications to archived
     * with multiple data streams enabled.
     */
    public static final BitSet ALLOW_ALL_LOCAL_DRIVES_MULTIPLE_STREAMS = new BitSet(PolicyType.values().length);
    static {
        // These three types are a subset of ALLOW_ALL_LOCAL_DRIVES, so turning on multiple data
        // streams without full VM narrows the allowed types, for example removing VMWARE and
        // HYPERV.
        ALLOW_ALL_LOCAL_DRIVES_MULTIPLE_STREAMS.set(PolicyType.STANDARD.getId());
        ALLOW_ALL_LOCAL_DRIVES_MULTIPLE_STREAMS.set(PolicyType.WINDOWS_NT.getId());
        ALLOW_ALL_LOCAL_DRIVES_MULTIPLE_STREAMS.set(PolicyType.UNIVERSAL_SHARE.getId());
    }

    /**
     * not used policy type that requires clients details to archived. 
     */
    public static final BitSet UNUSED_POLICY = new BitSet(PolicyType.values().length);
    static {
        // Membership here only marks the types; a caller must test with the same getId() value.
        UNUSED_POLICY.set(PolicyType.PROXY.getId());
        UNUSED_POLICY.set(PolicyType.NONSTANDARD.getId());
        UNUSED_POLICY.set(PolicyType.APOLLO_WBAK.getId());
        UNUSED_POLICY.set(PolicyType.ANY.getId());
        UNUSED_POLICY.set(PolicyType.WINDOWS.getId());
        UNUSED_POLICY.set(PolicyType.BE_SQL_SERVER.getId());
        UNUSED_POLICY.set(PolicyType.BE_EXCHANGE.getId());
        UNUSED_POLICY.set(PolicyType.MAC.getId());
        UNUSED_POLICY.set(PolicyType.DS.getId());
        UNUSED_POLICY.set(PolicyType.GENERIC.getId());
        UNUSED_POLICY.set(PolicyType.CMS_DB.getId());
        UNUSED_POLICY.set(PolicyType.NBU_SEARCHSERVER.getId());
        UNUSED_POLICY.set(PolicyType.HYPERSCALE.getId());
        UNUSED_POLICY.set(PolicyType.CLOUD.getId());
        UNUSED_POLICY.set(PolicyType.DEPLOYMENT.getId());
    }
    
    /**
     * path String constant
     */
    public static final String PATH = "path";
    
    /**
     * policyType String constant
     */
    public static final String POLICY_TYPE = "policyType";
}
