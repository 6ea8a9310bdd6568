/*
 * Maps constant names to the dotted string keys under which the eventlog module's texts are looked
 * up in message bundles. The class is final and cannot be instantiated, so callers only read its
 * static fields. Every field is a compile-time constant, so its literal is copied into each class
 * that uses it, and a changed value reaches that class only after it is recompiled. Most event
 * keys share the eventlog.vrts.nbu prefix and differ in trailing segments that name the area and
 * then the action or severity.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Message bundle keys of the eventlog module.
 */
public final class EventlogMessageKeys {
    /**
     * With the class final and this constructor private, no instance or subclass can exist, so the
     * fields are only reached statically.
     */
    private EventlogMessageKeys() {}
    /**
     * This key sits under eventlog.info, while the next three sit under eventlog.messages.error,
     * so the bundle keeps them in separate groups.
     */
    public static final String MESSAGE_NOT_CONFIGURED = "eventlog.info.message.not.configured";
    public static final String INVALID_MESSAGE_KEY = "eventlog.messages.error.invalid.message.key";
    public static final String DUPLICATE_MESSAGE_KEY = "eventlog.messages.error.duplicate.message.key";
    public static final String DUPLICATE_LOCALE = "eventlog.messages.error.duplicate.locale";
    /**
     * The three namespace labels start with namespace.manage, not eventlog, sharing that prefix
     * with the alert label in ManageMessageKeys; the messages and notifications labels each add
     * one segment to this one.
     */
    public static final String EVENTLOG_NAMESPACE_LABEL = "namespace.manage.eventlogs.label";
    public static final String EVENTLOG_MESSAGES_NAMESPACE_LABEL = "namespace.manage.eventlogs.messages.label";
    public static final String EVENTLOG_NOTIFICATIONS_NAMESPACE_LABEL = "namespace.manage.eventlogs.notifications.label";
    public static final String TEST_MESSAGE_KEY = "eventlog.vrts.nbu.test.message.key";
    /**
     * Keys for one service status differ only in the last segment, the severity: warning and
     * critical here, critical and info for the Tomcat pair below.
     */
    public static final  String EVENTLOG_KMS_CRED_STATUS_WARNING = "eventlog.vrts.nbu.service.KMSCredentialStatus.warning";
    public static final  String EVENTLOG_KMS_CRED_STATUS_CRITICAL = "eventlog.vrts.nbu.service.KMSCredentialStatus.critical";
    public static final String EVENTLOG_TOMCAT_CRED_STATUS_CRITICAL = "eventlog.vrts.nbu.service.TomcatCredentialStatus.critical";
    public static final String EVENTLOG_TOMCAT_CRED_STATUS_INFO = "eventlog.vrts.nbu.service.TomcatCredentialStatus.info";
    /**
     * The auto-discovery keys share one prefix and end in the outcome; the out-of-memory key keeps
     * the whole failed key and appends further segments.
     */
    public static final String EVENTLOG_DISCOVERY_STARTED= "eventlog.vrts.nbu.auto-discovery.started";
    public static final String EVENTLOG_DISCOVERY_COMPLETED = "eventlog.vrts.nbu.auto-discovery.completed";
    public static final String EVENTLOG_DISCOVERY_FAILED = "eventlog.vrts.nbu.auto-discovery.failed";
    public static final String EVENTLOG_DISCOVERY_PARTIAL_COMPLETED = "eventlog.vrts.nbu.auto-discovery.partial-completed";
    public static final String EVENTLOG_DISCOVERY_FAILED_OUT_OF_MEMORY = "eventlog.vrts.nbu.auto-discovery.failed.out.of.memory";
    /**
     * Kubernetes cluster keys follow the create, update, delete pattern used again for SLO
     * subscriptions and protection plans, each group with a default key beside it.
     */
    public static final String EVENTLOG_KUBERNETES_CLUSTER_CREATE = "eventlog.vrts.nbu.kubernetes.cluster.create";
    public static final String EVENTLOG_KUBERNETES_CLUSTER_UPDATE = "eventlog.vrts.nbu.kubernetes.cluster.update";
    public static final String EVENTLOG_KUBERNETES_CLUSTER_DELETE = "eventlog.vrts.nbu.kubernetes.cluster.delete";
    public static final String EVENTLOG_KUBERNETES_CLUSTER_DEFAULT = "eventlog.vrts.nbu.kubernetes.cluster.default";
    /**
     * The first three VRP keys share the vrp.auto-discovery prefix; the API key entry closing the
     * group does not, although its constant name does.
     */
    public static final String EVENTLOG_VRP_AUTO_DISCOVERY_FAILED = "eventlog.vrts.nbu.vrp.auto-discovery.failed";
    public static final String EVENTLOG_VRP_AUTO_DISCOVERY_IMS_DISCONNECTED = "eventlog.vrts.nbu.vrp.auto-discovery.ims.disconnected";
    public static final String EVENTLOG_VRP_AUTO_DISCOVERY_ALL_RM_DISCONNECTED =
            "eventlog.vrts.nbu.vrp.auto-discovery.all.rm.disconnected";
    public static final String EVENTLOG_VRP_AUTO_DISCOVERY_VRP_API_KEY_UNAUTHORIZED = "eventlog.vrts.nbu.vrp.api.key.unauthorized";
    //Add log messages for SLO related operations
    public static final String EVENTLOG_SLO_SUBSCRIPTION_DEFAULT = "eventlog.vrts.nbu.slo.subscription.default";
    public static final String EVENTLOG_SLO_SUBSCRIPTION_CREATE = "eventlog.vrts.nbu.slo.subscription.create";
    public static final String EVENTLOG_SLO_SUBSCRIPTION_UPDATE = "eventlog.vrts.nbu.slo.subscription.update";
    public static final String EVENTLOG_SLO_SUBSCRIPTION_DELETE = "eventlog.vrts.nbu.slo.subscription.delete";
    /**
     * Protection plan keys add a convert action to the create, update and delete set.
     */
    public static final String EVENTLOG_PROTECTION_PLAN_DEFAULT = "eventlog.vrts.nbu.protection.plan.default";
    public static final String EVENTLOG_PROTECTION_PLAN_CREATE = "eventlog.vrts.nbu.protection.plan.create";
    public static final String EVENTLOG_PROTECTION_PLAN_CONVERT = "eventlog.vrts.nbu.protection.plan.convert";
    public static final String EVENTLOG_PROTECTION_PLAN_UPDATE = "eventlog.vrts.nbu.protection.plan.update";
    public static final String EVENTLOG_PROTECTION_PLAN_DELETE = "eventlog.vrts.nbu.protection.plan.delete";
    //CIP SLO upgrade messages
    public static final String EVENTLOG_CIP_SLO_UPGRADE_RESUBSCRIPTION_FAILED = "eventlog.vrts.nbu.cip.slo.upgrade.subscription.failed";
    /**
     * These keys share the cip.slo.upgrade prefix; the resubscription key above it ends in
     * subscription.failed.
     */
    public static final String EVENTLOG_CIP_SLO_UPGRADE_PROTECTION_PLAN_CREATE = "eventlog.vrts.nbu.cip.slo.upgrade.protection.plan.create";
    public static final String EVENTLOG_CIP_SLO_UPGRADE_PROTECTION_PLAN_ACCESS = "eventlog.vrts.nbu.cip.slo.upgrade.protection.plan.access";
    /**
     * The key ends in protection.plan.convert, the same tail as the plan convert key above but
     * under the cip.slo.upgrade segments.
     */
    public static final String EVENTLOG_CIP_SLO_MIGRATION_COMPLETED = "eventlog.vrts.nbu.cip.slo.upgrade.protection.plan.convert";

    //Audit catalog image messages
    public static final String EVENTLOG_AUDIT_CATALOG_IMG_DEFAULT = "eventlog.vrts.nbu.audit.catalog.default";
    /**
     * Audit catalog keys drop the IMG part of the constant names, so the last-copy modify constant
     * maps to plain catalog.modify.
     */
    public static final String EVENTLOG_AUDIT_CATALOG_IMG_LAST_CPY_MODIFY = "eventlog.vrts.nbu.audit.catalog.modify";
    public static final String EVENTLOG_AUDIT_CATALOG_IMG_EXPIRE = "eventlog.vrts.nbu.audit.catalog.expire";
    public static final String EVENTLOG_PAF_SERVICE_NOT_RUNNING = "eventlog.vrts.nbu.paf.service-not-running";

    //Add audit log message for Policy and SLP operations
    public static final String EVENTLOG_AUDIT_POLICY_DEFAULT = "eventlog.vrts.nbu.audit.policy.default";
    /**
     * Policy keys sit under audit.policy, with client keys one level deeper; the two schedule keys
     * sit under audit.schedule instead, despite POLICY in their constant names.
     */
    public static final String EVENTLOG_AUDIT_POLICY_ACTIVATE = "eventlog.vrts.nbu.audit.policy.activate";
    public static final String EVENTLOG_AUDIT_POLICY_DEACTIVATE = "eventlog.vrts.nbu.audit.policy.deactivate";
    public static final String EVENTLOG_AUDIT_POLICY_CREATE = "eventlog.vrts.nbu.audit.policy.create";
    public static final String EVENTLOG_AUDIT_POLICY_DELETE = "eventlog.vrts.nbu.audit.policy.delete";
    public static final String EVENTLOG_AUDIT_POLICY_UPDATE = "eventlog.vrts.nbu.audit.policy.update";
    public static final String EVENTLOG_AUDIT_POLICY_CLIENT_CREATE = "eventlog.vrts.nbu.audit.policy.client.create";
    public static final String EVENTLOG_AUDIT_POLICY_CLIENT_DELETE = "eventlog.vrts.nbu.audit.policy.client.delete";
    public static final String EVENTLOG_AUDIT_POLICY_SCHED_CREATE = "eventlog.vrts.nbu.audit.schedule.create";
    public static final String EVENTLOG_AUDIT_POLICY_SCHED_DELETE = "eventlog.vrts.nbu.audit.schedule.delete";
    /**
     * SLP keys include a delete.version key next to plain delete, and the settings update key
     * below sits apart under audit.slpsettings.
     */
    public static final String EVENTLOG_AUDIT_SLP_DEFAULT = "eventlog.vrts.nbu.audit.slp.default";
    public static final String EVENTLOG_AUDIT_SLP_CREATE = "eventlog.vrts.nbu.audit.slp.create";
    public static final String EVENTLOG_AUDIT_SLP_DELETE = "eventlog.vrts.nbu.audit.slp.delete";
    public static final String EVENTLOG_AUDIT_SLP_DELETE_VERSION = "eventlog.vrts.nbu.audit.slp.delete.version";

    // slplifecycle settings
    public static final String EVENTLOG_AUDIT_SLPSETTINGS_UPDATE = "eventlog.vrts.nbu.audit.slpsettings.update";

    //Job Cache Monitoring Settings
    public static final String JOB_CACHE_SIZE_WARNING = "eventlog.vrts.nbu.job.cache.size.warning";
    /**
     * These job cache keys extend job.cache.size with a further segment naming the reported
     * figure.
     */
    public static final String JOB_CACHE_PERCENTAGE_USED = "eventlog.vrts.nbu.job.cache.size.percent.used";
    public static final String JOB_CACHE_TOTAL_MEM = "eventlog.vrts.nbu.job.cache.size.total.memory";
    public static final String JOB_CACHE_SIZE = "eventolog.vrts.nbu.job.cache.size.warning.cache.size";
}
