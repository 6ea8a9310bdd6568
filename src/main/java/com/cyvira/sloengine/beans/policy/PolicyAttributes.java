/*
 * Carries the typed attribute block of a policy: activity and effective-date values, snapshot and
 * storage settings, accelerator and incremental flags, database and transaction-log options,
 * client type, cloud provider data and Kubernetes options. Jackson binds each key named by a
 * constant here to a field and, for most, to its accessor pair as well, so both map to one JSON
 * property. Reference types are used throughout, so a key missing from the input stays null and
 * can be told apart from an explicit false or zero. Unknown keys are skipped on read.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.cyvira.config.policies.dto.KubernetesAdvancedOptions;
import com.cyvira.config.policies.dto.TransactionLogOptions;
import com.cyvira.nbenums.domain.enums.CloudProviderType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PolicyAttributes {

	/**
	 * Each constant is the JSON key for one field; annotations on fields and accessors refer to
	 * the same constant so the two stay matched.
	 */
	public final static String ACTIVE = "active";
	public final static String EFFECTIVE_DATE = "effectiveDateUTC";
	public final static String SNAP_METHOD = "snapshotMethod";
	public final static String SNAP_METHOD_ARGS = "snapshotMethodArgs";
	public final static String STORAGE = "storage";
	public final static String STORAGE_IS_SLP = "storageIsSLP";
	public final static String ACCL = "useAccelerator";
	public final static String AUTOMANAGED_LABEL = "autoManagedLabel";
	public final static String AUTOMANAGED_TYPE = "autoManagedType";
	public final static String RETAIN_SNAP = "retainSnapshot";
	public final static String DB_OPTS = "databaseOptions";
	public final static String TLOG_OPTS = "transactionLogOptions";
	public final static String USE_VM = "useVirtualMachine";
	public final static String BLOCK_INCREMENTAL = "blockIncremental";
	public final static String CLOUD_PROVIDER = "cloudProvider";
	public final static String CLOUD_PROVIDER_ATTR = "cloudProviderAttributes";
	public final static String CLOUD_ADVANCED_OPTIONS = "cloudAdvancedOptions";
	public final static String KUBERNETES_ADVANCED_OPTIONS = "kubernetesAdvancedOptions";

	/**
	 * Private, unlike most fields below, which are protected and so readable directly by
	 * subclasses; this one is reachable only through its accessors.
	 */
	@JsonProperty(ACTIVE)
	private Boolean active;

	/**
	 * Stored as the text given in the input; nothing here parses or checks it as a date.
	 */
	@JsonProperty(EFFECTIVE_DATE)
	protected String effectiveDateUTC;

	/**
	 * There are no accessors for this field, so Jackson reads and writes it directly through the
	 * field annotation, and Java code outside subclasses cannot reach it.
	 */
	@JsonProperty(SNAP_METHOD)
	protected String snapshotMethod;

	@JsonProperty(SNAP_METHOD_ARGS)
	protected String snapshotMethodArgs;

	@JsonProperty(STORAGE)
	protected String storage;

	@JsonProperty(STORAGE_IS_SLP)
	protected Boolean storageIsSLP;

	@JsonProperty(ACCL)
	protected Boolean useAccelerator;

	/**
	 * An Integer, not a flag, so any whole number from the input is accepted as-is.
	 */
	@JsonProperty(USE_VM)
	protected Integer useVirtualMachine;

	@JsonProperty(AUTOMANAGED_LABEL)
	private String autoManagedLabel;

	@JsonProperty(AUTOMANAGED_TYPE)
	private Integer autoManagedType;

	@JsonProperty(BLOCK_INCREMENTAL)
	private Boolean blockIncremental;

	@JsonProperty(RETAIN_SNAP)
	@JsonPropertyDescription("Flag reflecting if we retain the snapshot for instant recovery or SLP management.  Only applicable if snapshot backups are enabled.")
	private Boolean retainSnapshot;

	@JsonProperty(DB_OPTS)
	private DatabaseOptions databaseOptions;

	@JsonProperty(TLOG_OPTS)
	@JsonPropertyDescription("A collection of tuning parameters that can improve the performance of MS-SQL-Server backups. Not used with the "
			+ "'Clients for use with batch files' client selection type.")
	private TransactionLogOptions transactionLogOptions;

	/**
	 * This key and "cloudProvider" below are written as literals rather than constants, so
	 * renaming one means changing both its field and accessor annotations by hand.
	 */
	@JsonProperty("clientType")
	@JsonPropertyDescription("The type of elements targeted for backup under this policy.")
	private ClientType clientType;

	@JsonProperty("cloudProvider")
	@JsonPropertyDescription("The cloud provider type.")
	private CloudProviderType cloudProvider;

	@JsonProperty(CLOUD_PROVIDER_ATTR)
	@JsonPropertyDescription("Cloud provider specific attributes.")
	private CloudProviderAttributes cloudProviderAttributes;

	@JsonProperty(CLOUD_ADVANCED_OPTIONS)
	@JsonPropertyDescription("Cloud advanced options.")
	private CloudAdvancedOptions cloudAdvancedOptions;

	@JsonProperty(KUBERNETES_ADVANCED_OPTIONS)
	@JsonPropertyDescription("Kubernetes advanced options.")
	private KubernetesAdvancedOptions kubernetesAdvancedOptions;

	/**
	 * These accessors carry no annotation; Jackson links them to the annotated field because the
	 * names match, which gives the key "databaseOptions".
	 */
	public DatabaseOptions getDatabaseOptions() {
		return databaseOptions;
	}

	public void setDatabaseOptions(DatabaseOptions databaseOptions) {
		this.databaseOptions = databaseOptions;
	}

	@JsonProperty(value = ACTIVE)
	public Boolean getActive() {
		return active;
	}

	@JsonProperty(value = ACTIVE)
	public void setActive(Boolean active) {
		this.active = active;
	}

	@JsonProperty(value = EFFECTIVE_DATE)
	public String getEffectiveDateUTC() {
		return effectiveDateUTC;
	}

	@JsonProperty(value = EFFECTIVE_DATE)
	public void setEffectiveDateUTC(String effectiveDateUTC) {
		this.effectiveDateUTC = effectiveDateUTC;
	}

	@JsonProperty(value = SNAP_METHOD_ARGS)
	public String getSnapshotMethodArgs() {
		return snapshotMethodArgs;
	}

	@JsonProperty(value = SNAP_METHOD_ARGS)
	public void setSnapshotMethodArgs(String snapshotMethodArgs) {
		this.snapshotMethodArgs = snapshotMethodArgs;
	}

	@JsonProperty(value = STORAGE)
	public String getStorage() {
		return storage;
	}

	@JsonProperty(value = STORAGE)
	public void setStorage(String storage) {
		this.storage = storage;
	}

	/**
	 * The explicit annotation is what makes Jackson use this "is" getter, because without it
	 * Jackson only recognizes "is" getters that return a primitive boolean.
	 */
	@JsonProperty(value = STORAGE_IS_SLP)
	public Boolean isStorageIsSLP() {
		return storageIsSLP;
	}

	@JsonProperty(value = STORAGE_IS_SLP)
	public void setStorageIsSLP(Boolean storageIsSLP) {
		this.storageIsSLP = storageIsSLP;
	}

	@JsonProperty(value = ACCL)
	public Boolean getUseAccelerator() {
		return useAccelerator;
	}

	@JsonProperty(value = ACCL)	
	public void setUseAccelerator(Boolean useAccelerator) {
		this.useAccelerator = useAccelerator;
	}

	@JsonProperty(value = USE_VM)
	public Integer getUseVirtualMachine() {
		return useVirtualMachine;
	}

	@JsonProperty(value = USE_VM)
	public void setUseVirtualMachine(Integer useVirtualMachine) {
		this.useVirtualMachine = useVirtualMachine;
	}

	@JsonProperty(value = BLOCK_INCREMENTAL)
	public void setBlockIncremental(Boolean blockIncremental) {
		this.blockIncremental = blockIncremental;
	}
	
	@JsonProperty(value = BLOCK_INCREMENTAL)
	public Boolean getBlockIncremental() {
		return blockIncremental;
	}

	/**
	 * These two accessor pairs rely on the field annotations for their JSON keys, which match the
	 * names Jackson derives from the methods.
	 */
	public String getAutoManagedLabel() {
		return autoManagedLabel;
	}

	public void setAutoManagedLabel(String autoManagedLabel) {
		this.autoManagedLabel = autoManagedLabel;
	}

	public Integer getAutoManagedType() {
		return autoManagedType;
	}

	public void setAutoManagedType(Integer autoManagedType) {
		this.autoManagedType = autoManagedType;
	}

    @JsonProperty(value = RETAIN_SNAP)
	public Boolean getRetainSnapshot() {
		return retainSnapshot;
	}
    
    @JsonProperty(value = RETAIN_SNAP)
	public void setRetainSnapshot(Boolean retainSnapshot) {
		this.retainSnapshot = retainSnapshot;
	}

	@JsonProperty(value = "clientType")
	public ClientType getClientType() {
		return clientType;
	}

	@JsonProperty(value = "clientType")	
	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
	}

	@JsonProperty(value = "cloudProvider")
	public CloudProviderType getCloudProvider() {
		return cloudProvider;
	}

	@JsonProperty(value = "cloudProvider")	
	public void setCloudProvider(CloudProviderType cloudProvider) {
		this.cloudProvider = cloudProvider;
	}

	/**
	 * The accessor names match the field, so Jackson joins them under the field's key
	 * "cloudProviderAttributes".
	 */
	public CloudProviderAttributes getCloudProviderAttributes() {
		return cloudProviderAttributes;
	}

	public void setCloudProviderAttributes(CloudProviderAttributes cloudProviderAttributes) {
		this.cloudProviderAttributes = cloudProviderAttributes;
	}

	@JsonProperty(value = CLOUD_ADVANCED_OPTIONS)
	public CloudAdvancedOptions getCloudAdvancedOptions() {
		return cloudAdvancedOptions;
	}

	@JsonProperty(value = CLOUD_ADVANCED_OPTIONS)
	public void setCloudAdvancedOptions(CloudAdvancedOptions cloudAdvancedOptions) {
		this.cloudAdvancedOptions = cloudAdvancedOptions;
	}

	/**
	 * This type comes from a separate configuration package; its own JSON binding decides how the
	 * nested object is read.
	 */
	public KubernetesAdvancedOptions getKubernetesAdvancedOptions() {
		return kubernetesAdvancedOptions;
	}

	public void setKubernetesAdvancedOptions(KubernetesAdvancedOptions kubernetesAdvancedOptions) {
		this.kubernetesAdvancedOptions = kubernetesAdvancedOptions;
	}
}
