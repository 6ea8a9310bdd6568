/*
 * Groups the string keys for policy attributes into package-private enums, one per option area:
 * database backup share, archive-log and data-file backup arguments, application-defined settings,
 * cloud provider, cloud options and Kubernetes options. Each constant stores its key text in a
 * final field that attributeName() returns. For most constants that text equals the constant's
 * name, but the RG_ constants of CloudProviderAttr carry a shorter key, so attributeName() and
 * name() are not interchangeable. The same key text can appear in more than one enum, so an enum
 * type alone does not make a key unique.
 */
package com.cyvira.config.policies.mapper;

class AttributeNames {

    /**
     * Keys for deleting database backup copies and sets, both directly and after a number of
     * seconds, plus a data-file copy tag.
     */
    enum DbBackupShareArgs {
        DELETE_COPIES("DELETE_COPIES"), DELETE_SETS("DELETE_SETS"),
        DELETE_COPIES_AFTER_SECS("DELETE_COPIES_AFTER_SECS"),
        DELETE_SETS_AFTER_SECS("DELETE_SETS_AFTER_SECS"),
        DATAFILE_COPY_TAG("DATAFILE_COPY_TAG");

        /**
         * Exact key text for this constant; fixed when the constant is created.
         */
        private final String attributeName;

        DbBackupShareArgs(String attributeName) {
            this.attributeName = attributeName;
        }

        /**
         * Returns the stored key text instead of name(), so a key can differ from the Java
         * identifier.
         */
        String attributeName() {
            return this.attributeName;
        }

    }

    /**
     * Archive-log backup keys; SIZE_BACKUP_SET, NUM_FILES_PER_BACKUP_SET, NUM_STREAMS and
     * SPECIFY_MAX_LIMITS use the same text as constants in OraBackupDataFileArgs.
     */
    enum OraBackupArchiveLogArgs {
        SIZE_BACKUP_SET("SIZE_BACKUP_SET"), DELETE_ARCH_LOGS_AFTER_COPIES(
                "DELETE_ARCH_LOGS_AFTER_COPIES"),
        NUM_FILES_PER_BACKUP_SET("NUM_FILES_PER_BACKUP_SET"), NUM_STREAMS("NUM_STREAMS"),
        INCLUDE_ARCH_LOGS("INCLUDE_ARCH_LOGS"),
        SPECIFY_MAX_LIMITS("SPECIFY_MAX_LIMITS");

        private final String attributeName;

        OraBackupArchiveLogArgs(String attributeName) {
            this.attributeName = attributeName;
        }

        String attributeName() {
            return this.attributeName;
        }

    }

    /**
     * Data-file backup keys, covering sections, set and piece sizes, stream and open-file counts,
     * read rate and read-only, offline and Data Guard switches.
     */
    enum OraBackupDataFileArgs {
        SECTION_UNITS("SECTION_UNITS"), SECTION_SIZE(
                "SECTION_SIZE"),
        SIZE_BACKUP_SET("SIZE_BACKUP_SET"), NUM_FILES_PER_BACKUP_SET(
                "NUM_FILES_PER_BACKUP_SET"), NUM_STREAMS("NUM_STREAMS"),
        SIZE_BACKUP_PIECE("SIZE_BACKUP_PIECE"), NUM_OPEN_FILES(
                "NUM_OPEN_FILES"), READ_RATE("READ_RATE"),
        /**
         * SKIP_OFFLINE here has the same key text as ApplicationDefined.SKIP_OFFLINE.
         */
        FORCE_READ_ONLY("FORCE_READ_ONLY"), SKIP_READ_ONLY("SKIP_READ_ONLY"), SKIP_OFFLINE(
                "SKIP_OFFLINE"), DATA_GUARD("DATA_GUARD"),
        OFFLINE("OFFLINE"), SPECIFY_MAX_LIMITS("SPECIFY_MAX_LIMITS");

        private final String attributeName;

        OraBackupDataFileArgs(String attributeName) {
            this.attributeName = attributeName;
        }

        String attributeName() {
            return this.attributeName;
        }

    }

    /**
     * Application-defined backup settings; most base keys have a TL_ prefixed twin, but COPYONLY
     * and SKIP_READONLY_FGS have none, and TL_TRUNCATE_LOGS has no base form.
     */
    enum ApplicationDefined {
        PREFERRED_REPLICA("PREFERRED_REPLICA"), BATCH_SIZE("BATCH_SIZE"),
        BLOCK_SIZE("BLOCK_SIZE"), BUFFERS("BUFFERS"), CHECKSUM("CHECKSUM"),
        COMPRESSION("COMPRESSION"),
        CONVERT_BACKUP("CONVERT_BACKUP"), COPYONLY("COPYONLY"),
        MAX_TRANSFER_SIZE("MAX_TRANSFER_SIZE"), SKIP_OFFLINE("SKIP_OFFLINE"),
        SKIP_READONLY_FGS("SKIP_READONLY_FGS"), STRIPES("STRIPES"),

        /**
         * Related to the 'Transaction Log' backup type.
         */
        TL_PREFERRED_REPLICA("TL_PREFERRED_REPLICA"), TL_BATCH_SIZE(
                "TL_BATCH_SIZE"), TL_BLOCK_SIZE("TL_BLOCK_SIZE"), TL_BUFFERS(
                "TL_BUFFERS"),
        TL_CHECKSUM("TL_CHECKSUM"), TL_COMPRESSION("TL_COMPRESSION"),
        TL_CONVERT_BACKUP("TL_CONVERT_BACKUP"), TL_MAX_TRANSFER_SIZE(
                "TL_MAX_TRANSFER_SIZE"), TL_SKIP_OFFLINE("TL_SKIP_OFFLINE"),
        TL_STRIPES("TL_STRIPES"), TL_TRUNCATE_LOGS("TL_TRUNCATE_LOGS"),
        /**
         * VDI_TIMEOUT carries no TL_ prefix, although it is declared after the TL_ constants.
         */
        VDI_TIMEOUT("VDI_TIMEOUT");

        private final String attributeName;

        ApplicationDefined(String attributeName) {
            this.attributeName = attributeName;
        }

        String attributeName() {
            return this.attributeName;
        }

    }

    /**
     * Cloud provider keys, including the resource group settings.
     */
    enum CloudProviderAttr {
        CLOUD_PROVIDER("CLOUD_PROVIDER"), CREATE_REGIONAL_SNAP("CREATE_REGIONAL_SNAP"),
        /**
         * The RG_ constants map to unprefixed keys: RG_CONFIG_NAME to "CONFIG_NAME", RG_REGION to
         * "REGION" and RG_SUBSCRIPTION_ID to "SUBSCRIPTION_ID".
         */
        RESOURCE_GROUP("RESOURCE_GROUP"), RG_CONFIG_NAME("CONFIG_NAME"), RG_REGION("REGION"),
        RG_SUBSCRIPTION_ID("SUBSCRIPTION_ID");

        private final String attributeName;

        CloudProviderAttr(String attributeName) {
            this.attributeName = attributeName;
        }

        String attributeName() {
            return this.attributeName;
        }

    }

    /**
     * Holds a single key, GRANULAR_RESTORE.
     */
    enum CloudOptions {
        GRANULAR_RESTORE("GRANULAR_RESTORE");

        private final String attributeName;

        CloudOptions(String attributeName) {
            this.attributeName = attributeName;
        }

        String attributeName() {
            return this.attributeName;
        }
    }

    /**
     * Holds a single key, FAIL_PARTIAL_BACKUPS.
     */
    enum KubernetesOptions {
        FAIL_PARTIAL_BACKUPS("FAIL_PARTIAL_BACKUPS");

        private final String attributeName;

        KubernetesOptions(String attributeName) {
            this.attributeName = attributeName;
        }

        String attributeName() {
            return this.attributeName;
        }
    }
}
