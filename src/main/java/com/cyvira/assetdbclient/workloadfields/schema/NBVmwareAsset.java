/*
 * Describes the field layout of a VMware asset for filtering and for schema views, and derives two
 * lookups from it when the nested class is first initialized. Reflection over the nested attribute
 * class collects the fields with an ASSET_GROUP Viewable into the list behind getVipMemberNames. A
 * static table maps member names to the VIP spellings used by convertToVipName. Both classes have
 * constructors that throw, so the annotated fields are read only as metadata.
 */
package com.cyvira.assetdbclient.workloadfields.schema;

import com.cyvira.assetdbclient.assetgroup.vip.Powerstate;
import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewable;
import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewables;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.vmware.converter.AssetSchema;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * ODATA Asset definitions for vmware assets.
 */
public class NBVmwareAsset {
	/**
	 * Prefix for members of extendedAttributes; EXT_ATTR + HOST gives "extendedAttributes/host".
	 */
	public static final String EXT_ATTR = "extendedAttributes/";
	
	@EnableNBFilter
	private String displayName;
	
	@EnableNBFilter(type = "CyviRa.VmwareExtendedAttributes")
	private VmwareExtendedAttributes extendedAttributes;
	
	private NBVmwareAsset() {
		throw new IllegalStateException("Constructor is not meant to be called");
	}
	
	public static class VmwareExtendedAttributes implements AssetSchema {
		/**
		 * Initialized before the static block below, which works because it reads only
		 * annotations. It ends up with the eleven ASSET_GROUP fields (cluster, datacenter,
		 * datastore, vmxDatastore, displayName, host, tag, dnsName, vmFolder, hostName and
		 * instanceUuid) in getDeclaredFields order, which Java does not guarantee.
		 */
		private static final List<String> VIP_MEMBER_NAMES =
				Collections.unmodifiableList(streamFieldNamesFor(View.ASSET_GROUP).collect(Collectors.toList()));

		public static final String INSTANCE_UUID = "instanceUuid";
		public static final String ANNOTATION = "annotation";
		public static final String UUID = "uuid";
		public static final String VM_ABSOLUTE_PATH = "vmAbsolutePath";
		public static final String V_CENTER = "vCenter";
		/**
		 * HOSTNAME is "hostName" and HOST is "host": two different members that map to
		 * "VMHostName" and "ESXserver".
		 */
		public static final String HOSTNAME = "hostName";
		public static final String VM_FOLDER = "vmFolder";
		public static final String DNS_NAME = "dnsName";
		public static final String TAG = "tag";
		/**
		 * All lowercase, matching the field resourcepool rather than camel case.
		 */
		public static final String RESOURCE_POOL = "resourcepool";
		public static final String POWER_STATE = "powerState";
		public static final String HOST = "host";
		public static final String DISPLAY_NAME = "displayName";
		public static final String DATASTORE_CLUSTER = "datastoreCluster";
		public static final String DATASTORE = "datastore";
		public static final String VMX_DATASTORE = "vmxDatastore";
		public static final String DATACENTER = "datacenter";
		public static final String CLUSTER = "cluster";

		public static final String VIP_CLUSTER = "Cluster";
		public static final String VIP_DATACENTER = "Datacenter";
		public static final String VIP_DATASTORE = "Datastore";
		public static final String VIP_VMX_DATASTORE = "VMXDatastore";
		public static final String VIP_DATASTORE_CLUSTER = "DatastoreCluster";
		/**
		 * Spelled with a lowercase n in "Displayname", unlike the RHV "DisplayName".
		 */
		public static final String VIP_DISPLAY_NAME = "Displayname";
		public static final String VIP_HOST = "ESXserver";
		public static final String VIP_POWER_STATE = "Powerstate";
		public static final String VIP_RESOURCE_POOL = "Resourcepool";
		public static final String VIP_TAG = "Tag";
		public static final String VIP_DNS_NAME = "VMDNSName";
		public static final String VIP_VM_FOLDER = "VMFolder";
		public static final String VIP_VM_HOSTNAME = "VMHostName";
		public static final String VIP_V_CENTER = "vCenter";
		public static final String VIP_INSTANCE_UUID = "InstanceUUID";
		/**
		 * Maps member names to VIP names. Its fifteen entries cover every ASSET_GROUP field plus
		 * vCenter, powerState, resourcepool and datastoreCluster, and leave out uuid, annotation
		 * and vmAbsolutePath.
		 */
		private static final Map<String, String> VIP_NAME_BY_MEMBER_NAME;
		
		/**
		 * The static constants and VIP_MEMBER_NAMES come back here too, but they have no Viewable,
		 * so streamFieldNamesFor skips them.
		 */
		private static Stream<Field> streamFields() {
	        return Arrays.stream(VmwareExtendedAttributes.class.getDeclaredFields());
	    }

	    private static Stream<String> streamFieldNamesFor(View view) {
	        return streamFields()
	                .filter(field -> view.find(field).isPresent())
	                .map(Field::getName);
	    }
		
		static {
			Map<String, String> mapping = new HashMap<>();

			mapping.put(INSTANCE_UUID, VIP_INSTANCE_UUID);
			mapping.put(V_CENTER, VIP_V_CENTER);
			mapping.put(HOSTNAME, VIP_VM_HOSTNAME);
			mapping.put(VM_FOLDER, VIP_VM_FOLDER);
			mapping.put(DNS_NAME, VIP_DNS_NAME);
			mapping.put(TAG, VIP_TAG);
			mapping.put(RESOURCE_POOL, VIP_RESOURCE_POOL);
			mapping.put(POWER_STATE, VIP_POWER_STATE);
			mapping.put(HOST, VIP_HOST);
			mapping.put(DISPLAY_NAME, VIP_DISPLAY_NAME);
			mapping.put(DATASTORE_CLUSTER, VIP_DATASTORE_CLUSTER);
			mapping.put(DATASTORE, VIP_DATASTORE);
			mapping.put(VMX_DATASTORE, VIP_VMX_DATASTORE);
			mapping.put(DATACENTER, VIP_DATACENTER);
			mapping.put(CLUSTER, VIP_CLUSTER);

			VIP_NAME_BY_MEMBER_NAME = Collections.unmodifiableMap(mapping);
		}

		private VmwareExtendedAttributes() {
			throw new IllegalStateException("Constructor is not meant to be called");
		}

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
		@EnableNBFilter
		private String cluster;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
		@EnableNBFilter
		private String datacenter;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
		@EnableNBFilter(type = "Edm.String")
		private String[] datastore;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
		@EnableNBFilter
		private String vmxDatastore;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseSensitive"),
			@Viewable(View.RBAC)})
		@EnableNBFilter
		private String displayName;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
		@EnableNBFilter
		private String host;

		@Viewable(View.DISPLAY)
		private String annotation;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
		@EnableNBFilter(type = "Edm.String")
		private String[] tag;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
		@EnableNBFilter
		private String dnsName;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
		@EnableNBFilter
		private String vmFolder;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
		@EnableNBFilter
		private String hostName;

		/**
		 * vCenter is filterable and displayed but has no ASSET_GROUP Viewable, so it is mapped to
		 * a VIP name yet absent from the member list.
		 */
		@Viewable(View.DISPLAY)
		@EnableNBFilter
		private String vCenter;

		@Viewable(View.DISPLAY)
		private String uuid;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
		@EnableNBFilter
		private String instanceUuid;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(View.RBAC) })
		private String vmAbsolutePath;

		/**
		 * The last three fields have no Viewable at all, so no view reports them, though they are
		 * still in the VIP table.
		 */
		@EnableNBFilter
		private String datastoreCluster;

		/**
		 * Unlike the other fields, this one uses the Powerstate type rather than a String.
		 */
		@EnableNBFilter
		private Powerstate powerState;

		@EnableNBFilter
		private String resourcepool;
	}
	
	/**
	 * Returns the VIP spelling when the table has one, so "dnsName" gives "VMDNSName". It gives an
	 * empty Optional for "uuid" or any other unmapped name.
	 */
	public static Optional<String> convertToVipName(String member) {
		return Optional.ofNullable(VmwareExtendedAttributes.VIP_NAME_BY_MEMBER_NAME.get(member));
	}

	/**
	 * Hands out the shared unmodifiable list, which callers cannot change.
	 */
	public static List<String> getVipMemberNames() {
		return VmwareExtendedAttributes.VIP_MEMBER_NAMES;
	}
}
