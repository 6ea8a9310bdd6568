/*
 * Carries one asset of assetType vm as a JSON:API resource: flat string attributes, sets of tag,
 * datastore, network and extended-attribute objects, shared common attributes, and a read-only
 * relationship to its asset groups. Values arrive through the setters, excludeNotSelectedFields
 * can then null every attribute a client did not select, and Jackson writes what remains in the
 * declared property order. getNamespace and setMetaFields both read commonAssetAttributes, so they
 * need it non-null and must run before a field selection that drops it. equals, hashCode and
 * toString cover the same attributes and leave out the asset-group relationship and its meta.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.RelType;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipMeta;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = "vmwareAsset", path = "/asset-service/workloads/vmware/assets/{id}")
@JsonPropertyOrder(
    {
        "assetType", "commonAssetAttributes", "annotation", "cluster", "connectionState",
        "datacenter", "datacenterPath", "datastore", "description", "dnsName",
        "guestId", "host", "hostName", "hostPath", "instanceUuid", "ipAddress",
        "mor", "network", "nicIpAddresses", "path", "powerState", "snapshotDir",
        "tag", "template", "uuid", "vCenter", "vCenterVersion", "version",
        "vmAbsolutePath", "vmFolder", "vmxDatastore", "vmxDatastoreType", "vmxDir",
        "extendedAttributes"
    }
)
public class VMwareAssetDto extends BaseAsset implements Authorizable {

	// @Id marks this as the JSON:API resource id. It is exposed as id through getAssetId and
	// setAssetId, and its @EnableNBFilter column is set explicitly to asset.id.
	@Id
	@EnableNBFilter(column = "asset.id")
	private String id;

	// A new instance starts as vm, so it passes @NotEmpty and the 1 to 128 character @Size check
	// without any setter call. excludeNotSelectedFields still nulls it when assetType is not
	// selected.
	@NotEmpty
	@EnableNBFilter
	@Size(min = 1, max = 128)
	private String assetType = "vm";

	@EnableNBFilter
	private String annotation;
	@EnableNBFilter
	private String cluster;
	@EnableNBFilter
	private String connectionState;
	@EnableNBFilter
	private String datacenter;
	@EnableNBFilter
	private String datacenterPath;
	// Only description and version name their columns explicitly, as asset.description and
	// vmwareasset.version, while the other string attributes use the bare annotation.
	@EnableNBFilter(column = "asset.description")
	private String description;
	@EnableNBFilter
	private String dnsName;
	@EnableNBFilter
	private String guestId;
	@EnableNBFilter
	private String host;
	@EnableNBFilter
	private String hostName;
	@EnableNBFilter
	private String hostPath;
	@EnableNBFilter
	private String instanceUuid;
	@EnableNBFilter
	private String ipAddress;
	@EnableNBFilter
	private String mor;
	@EnableNBFilter
	private String nicIpAddresses;
	@EnableNBFilter
	private String path;
	@EnableNBFilter
	private String powerState;
	@EnableNBFilter
	private String snapshotDir;
	@EnableNBFilter
	private String template;
	@EnableNBFilter
	private String uuid;
	@EnableNBFilter
	private String vCenter;
	@EnableNBFilter
	private String vCenterVersion;
	@EnableNBFilter(column = "vmwareasset.version")
	private String version;
	@EnableNBFilter
	private String vmAbsolutePath;
	@EnableNBFilter
	private String vmFolder;
	@EnableNBFilter
	private String vmxDatastore;
	@EnableNBFilter
	private String vmxDatastoreType;
	@EnableNBFilter
	private String vmxDir;
	// This field is package-private and unannotated. Its reader sortedAttributes() has no get
	// prefix, so it is not a bean getter, yet the field still takes part in equals, hashCode and
	// toString.
	Map<String, Object> sortedAttributes;

	// Serialized as a JSON:API relationship whose related link is built from relatedPath
	// asset-groups. READ_ONLY lets Jackson write the property but skip it when reading input, and
	// equals and hashCode ignore it.
	@Relationship(value = "assetGroups", relType = RelType.RELATED, relatedPath = "asset-groups")
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	private Set<VMwareAssetGroupDto> assetGroups;

	//For assetGroups we need meta.type field
	@RelationshipMeta("assetGroups")
	private VMwareAssetMetaDto assetGroupMeta;

	// Unlike the string attributes, these @EnableNBFilter entries name a type, and the three sets
	// are also flagged as relation collections.
	@EnableNBFilter(type = "CyviRa.CommonAssetAttributesDto")
	private CommonAssetAttributesDto commonAssetAttributes;
	@EnableNBFilter(type = "CyviRa.VMwareTagDto", isRelation = true, isCollection = true)
	private Set<VMwareTagDto> tag;
	@EnableNBFilter(type = "CyviRa.VMwareDatastoreDto", isRelation = true, isCollection = true)
	private Set<VMwareDatastoreDto> datastore;
	@EnableNBFilter(type = "CyviRa.VMwareNetworkDto", isRelation = true, isCollection = true)
	private Set<VMwareNetworkDto> network;
	// This is the only set without @EnableNBFilter, but excludeNotSelectedFields still nulls it
	// unless extendedAttributes is selected.
	private Set<VMwareExtendedAttributesDto> extendedAttributes;

	// Puts the private id under the JSON name id, so the Java property name assetId never appears
	// in output or input.
	@JsonProperty("id")
	public String getAssetId() {
		return id;
	}

	@JsonProperty("id")
	public void setAssetId(String assetId) {
		this.id = assetId;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public String getConnectionState() {
		return connectionState;
	}

	public void setConnectionState(String connectionState) {
		this.connectionState = connectionState;
	}

	public String getDatacenter() {
		return datacenter;
	}

	public void setDatacenter(String datacenter) {
		this.datacenter = datacenter;
	}

	public String getDatacenterPath() {
		return datacenterPath;
	}

	public void setDatacenterPath(String datacenterPath) {
		this.datacenterPath = datacenterPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDnsName() {
		return dnsName;
	}

	public void setDnsName(String dnsName) {
		this.dnsName = dnsName;
	}

	public String getGuestId() {
		return guestId;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostPath() {
		return hostPath;
	}

	public void setHostPath(String hostPath) {
		this.hostPath = hostPath;
	}

	public String getInstanceUuid() {
		return instanceUuid;
	}

	public void setInstanceUuid(String instanceUuid) {
		this.instanceUuid = instanceUuid;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMor() {
		return mor;
	}

	public void setMor(String mor) {
		this.mor = mor;
	}

	public String getNicIpAddresses() {
		return nicIpAddresses;
	}

	public void setNicIpAddresses(String nicIpAddresses) {
		this.nicIpAddresses = nicIpAddresses;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPowerState() {
		return powerState;
	}

	public void setPowerState(String powerState) {
		this.powerState = powerState;
	}

	public String getSnapshotDir() {
		return snapshotDir;
	}

	public void setSnapshotDir(String snapshotDir) {
		this.snapshotDir = snapshotDir;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// The lowercase v after get gives Jackson the property name vCenter, which matches both the
	// order list and the name checked in excludeNotSelectedFields.
	public String getvCenter() {
		return vCenter;
	}

	public void setvCenter(String vCenter) {
		this.vCenter = vCenter;
	}

	public String getvCenterVersion() {
		return vCenterVersion;
	}

	public void setvCenterVersion(String vCenterVersion) {
		this.vCenterVersion = vCenterVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVmAbsolutePath() {
		return vmAbsolutePath;
	}

	public void setVmAbsolutePath(String vmAbsolutePath) {
		this.vmAbsolutePath = vmAbsolutePath;
	}

	public String getVmFolder() {
		return vmFolder;
	}

	public void setVmFolder(String vmFolder) {
		this.vmFolder = vmFolder;
	}

	public String getVmxDatastore() {
		return vmxDatastore;
	}

	public void setVmxDatastore(String vmxDatastore) {
		this.vmxDatastore = vmxDatastore;
	}

	public String getVmxDatastoreType() {
		return vmxDatastoreType;
	}

	public void setVmxDatastoreType(String vmxDatastoreType) {
		this.vmxDatastoreType = vmxDatastoreType;
	}

	public String getVmxDir() {
		return vmxDir;
	}

	public void setVmxDir(String vmxDir) {
		this.vmxDir = vmxDir;
	}

	public Set<VMwareTagDto> getTag() {
		return tag;
	}

	public void setTag(Set<VMwareTagDto> tag) {
		this.tag = tag;
	}

	public Set<VMwareDatastoreDto> getDatastore() {
		return datastore;
	}

	public void setDatastore(Set<VMwareDatastoreDto> datastore) {
		this.datastore = datastore;
	}

	public Set<VMwareNetworkDto> getNetwork() {
		return network;
	}

	public void setNetwork(Set<VMwareNetworkDto> network) {
		this.network = network;
	}

	public Set<VMwareExtendedAttributesDto> getExtendedAttributes() {
		return extendedAttributes;
	}

	public void setExtendedAttributes(Set<VMwareExtendedAttributesDto> extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}

	public VMwareAssetMetaDto getAssetGroupMeta() {
		return assetGroupMeta;
	}

	public void setAssetGroupMeta(VMwareAssetMetaDto vmwareAssetMetaDto) {
		this.assetGroupMeta = vmwareAssetMetaDto;
	}

	public Set<VMwareAssetGroupDto> getAssetGroups() {
		return assetGroups;
	}

	public void setAssetGroups(Set<VMwareAssetGroupDto> assetGroups) {
		this.assetGroups = assetGroups;
	}

	public Map<String, Object> sortedAttributes() {
		return sortedAttributes;
	}

	public void setSortedAttributes(final Map<String, Object> sortedAttributes) {
		this.sortedAttributes = sortedAttributes;
	}

	// Overrides an inherited accessor. getNamespace and setMetaFields read accessControlId through
	// the object it returns.
	@Override
	public CommonAssetAttributesDto getCommonAssetAttributes() {
		return commonAssetAttributes;
	}

	public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
		this.commonAssetAttributes = commonAssetAttributes;
	}

	// Applies a client field selection in place. With a null or empty list nothing changes.
	// Otherwise every attribute whose exact, case-sensitive name is absent from fields is set to
	// null, and id, assetGroups, assetGroupMeta and sortedAttributes are never touched. For
	// example, fields [cluster, tag] keeps cluster and tag and nulls assetType, datastore,
	// network, extendedAttributes, commonAssetAttributes and every other string attribute.
	public void excludeNotSelectedFields(List<String> fields) {
		if (null != fields && !fields.isEmpty()) {
			if (!fields.contains("assetType")) {
				setAssetType(null);
			}
			if (!fields.contains("annotation")) {
				setAnnotation(null);
			}
			if (!fields.contains("cluster")) {
				setCluster(null);
			}
			if (!fields.contains("connectionState")) {
				setConnectionState(null);
			}
			if (!fields.contains("datacenter")) {
				setDatacenter(null);
			}
			if (!fields.contains("datacenterPath")) {
				setDatacenterPath(null);
			}
			if (!fields.contains("datastore")) {
				setDatastore(null);
			}
			if (!fields.contains("description")) {
				setDescription(null);
			}
			if (!fields.contains("dnsName")) {
				setDnsName(null);
			}
			if (!fields.contains("guestId")) {
				setGuestId(null);
			}
			if (!fields.contains("host")) {
				setHost(null);
			}
			if (!fields.contains("hostName")) {
				setHostName(null);
			}
			if (!fields.contains("hostPath")) {
				setHostPath(null);
			}
			if (!fields.contains("instanceUuid")) {
				setInstanceUuid(null);
			}
			if (!fields.contains("ipAddress")) {
				setIpAddress(null);
			}
			if (!fields.contains("mor")) {
				setMor(null);
			}
			if (!fields.contains("network")) {
				setNetwork(null);
			}
			if (!fields.contains("nicIpAddresses")) {
				setNicIpAddresses(null);
			}
			if (!fields.contains("path")) {
				setPath(null);
			}
			if (!fields.contains("powerState")) {
				setPowerState(null);
			}
			if (!fields.contains("snapshotDir")) {
				setSnapshotDir(null);
			}
			if (!fields.contains("tag")) {
				setTag(null);
			}
			if (!fields.contains("template")) {
				setTemplate(null);
			}
			if (!fields.contains("uuid")) {
				setUuid(null);
			}
			if (!fields.contains("vCenter")) {
				setvCenter(null);
			}
			if (!fields.contains("vCenterVersion")) {
				setvCenterVersion(null);
			}
			if (!fields.contains("version")) {
				setVersion(null);
			}
			if (!fields.contains("vmAbsolutePath")) {
				setVmAbsolutePath(null);
			}
			if (!fields.contains("vmFolder")) {
				setVmFolder(null);
			}
			if (!fields.contains("vmxDatastore")) {
				setVmxDatastore(null);
			}
			if (!fields.contains("vmxDatastoreType")) {
				setVmxDatastoreType(null);
			}
			if (!fields.contains("vmxDir")) {
				setVmxDir(null);
			}
			if (!fields.contains("extendedAttributes")) {
				setExtendedAttributes(null);
			}
			// Common attributes accept prefixed sub-selections. If no entry starts with
			// commonAssetAttributes, the whole object is dropped. The bare name keeps it whole,
			// and any other matching entry sends the list down with the prefix; for example,
			// [commonAssetAttributes.accessControlId] reaches the else branch.
			if (fields.stream().noneMatch(selection -> selection.startsWith("commonAssetAttributes"))) {
				setCommonAssetAttributes(null);
			} else if (!fields.contains("commonAssetAttributes")) {
				// This is reached only when some entry starts with commonAssetAttributes, so
				// commonAssetAttributes must be non-null here or the call throws
				// NullPointerException.
				commonAssetAttributes.excludeNotSelectedFields("commonAssetAttributes", fields);
			}
		}
	}

	// Compares every attribute field of this class except assetGroups and assetGroupMeta. Using
	// getClass rather than instanceof means a subclass instance never equals an instance of this
	// class.
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final VMwareAssetDto that = (VMwareAssetDto) o;
		return Objects.equals(id, that.id) &&
			Objects.equals(assetType, that.assetType) &&
			Objects.equals(annotation, that.annotation) &&
			Objects.equals(cluster, that.cluster) &&
			Objects.equals(connectionState, that.connectionState) &&
			Objects.equals(datacenter, that.datacenter) &&
			Objects.equals(datacenterPath, that.datacenterPath) &&
			Objects.equals(description, that.description) &&
			Objects.equals(dnsName, that.dnsName) &&
			Objects.equals(guestId, that.guestId) &&
			Objects.equals(host, that.host) &&
			Objects.equals(hostName, that.hostName) &&
			Objects.equals(hostPath, that.hostPath) &&
			Objects.equals(instanceUuid, that.instanceUuid) &&
			Objects.equals(ipAddress, that.ipAddress) &&
			Objects.equals(mor, that.mor) &&
			Objects.equals(nicIpAddresses, that.nicIpAddresses) &&
			Objects.equals(path, that.path) &&
			Objects.equals(powerState, that.powerState) &&
			Objects.equals(snapshotDir, that.snapshotDir) &&
			Objects.equals(template, that.template) &&
			Objects.equals(uuid, that.uuid) &&
			Objects.equals(vCenter, that.vCenter) &&
			Objects.equals(vCenterVersion, that.vCenterVersion) &&
			Objects.equals(version, that.version) &&
			Objects.equals(vmAbsolutePath, that.vmAbsolutePath) &&
			Objects.equals(vmFolder, that.vmFolder) &&
			Objects.equals(vmxDatastore, that.vmxDatastore) &&
			Objects.equals(vmxDatastoreType, that.vmxDatastoreType) &&
			Objects.equals(vmxDir, that.vmxDir) &&
			Objects.equals(tag, that.tag) &&
			Objects.equals(datastore, that.datastore) &&
			Objects.equals(network, that.network) &&
			Objects.equals(extendedAttributes, that.extendedAttributes) &&
			Objects.equals(sortedAttributes, that.sortedAttributes) &&
			Objects.equals(commonAssetAttributes, that.commonAssetAttributes);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, so equal instances always produce equal
		// hashes.
		return Objects.hash(id, assetType, annotation, cluster, connectionState,
			datacenter, datacenterPath, description, dnsName, guestId, host,
			hostName, hostPath, instanceUuid, ipAddress, mor, nicIpAddresses,
			path, powerState, snapshotDir, template, uuid, vCenter, vCenterVersion,
			version, vmAbsolutePath, vmFolder, vmxDatastore, vmxDatastoreType,
			vmxDir, tag, datastore, network, extendedAttributes, sortedAttributes,
			commonAssetAttributes);
	}

	@Override
	public String toString() {
		// Prints the id under the label assetId along with every other field that equals compares,
		// leaving out assetGroups and assetGroupMeta.
		return "VMwareAssetDto{"
			+ "assetId='" + id + '\''
			+ "assetType='" + assetType + '\''
			+ ", annotation='" + annotation + '\''
			+ ", cluster='" + cluster + '\''
			+ ", connectionState='" + connectionState + '\''
			+ ", datacenter='" + datacenter + '\''
			+ ", datacenterPath='" + datacenterPath + '\''
			+ ", description='" + description + '\''
			+ ", dnsName='" + dnsName + '\''
			+ ", guestId='" + guestId + '\''
			+ ", host='" + host + '\''
			+ ", hostName='" + hostName + '\''
			+ ", hostPath='" + hostPath + '\''
			+ ", instanceUuid='" + instanceUuid + '\''
			+ ", ipAddress='" + ipAddress + '\''
			+ ", mor='" + mor + '\''
			+ ", nicIpAddresses='" + nicIpAddresses + '\''
			+ ", path='" + path + '\''
			+ ", powerState='" + powerState + '\''
			+ ", snapshotDir='" + snapshotDir + '\''
			+ ", template='" + template + '\''
			+ ", uuid='" + uuid + '\''
			+ ", vCenter='" + vCenter + '\''
			+ ", vCenterVersion='" + vCenterVersion + '\''
			+ ", version='" + version + '\''
			+ ", vmAbsolutePath='" + vmAbsolutePath + '\''
			+ ", vmFolder='" + vmFolder + '\''
			+ ", vmxDatastore='" + vmxDatastore + '\''
			+ ", vmxDatastoreType='" + vmxDatastoreType + '\''
			+ ", vmxDir='" + vmxDir + '\''
			+ ", tag=" + tag
			+ ", datastore=" + datastore
			+ ", network=" + network
			+ ", extendedAttributes=" + extendedAttributes
			+ ", sortedAttributes=" + sortedAttributes
			+ ", commonAssetAttributes=" + commonAssetAttributes
			+ '}';
	}

	// @JsonIgnore keeps this derived value out of JSON. Each call parses the accessControlId of
	// commonAssetAttributes with Namespace.fromString, so it needs commonAssetAttributes set and
	// throws NullPointerException once excludeNotSelectedFields has dropped it.
	@JsonIgnore
	public Namespace getNamespace() {
		return Namespace.fromString(commonAssetAttributes.getAccessControlId());
	}

	// Copies accessControlId into the inherited meta field only when metaFields is non-null and
	// contains accessControlId; otherwise nothing changes. The copy reads commonAssetAttributes,
	// so call this before a field selection can null it.
	public void setMetaFields(Set<String> metaFields) {
		if (Objects.nonNull(metaFields) && metaFields.contains("accessControlId")) {
			this.setMetaAccessControlId(commonAssetAttributes.getAccessControlId());
		}
	}
}
