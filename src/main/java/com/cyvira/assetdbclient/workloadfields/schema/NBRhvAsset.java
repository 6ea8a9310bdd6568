/*
 * Describes the field layout of an RHV asset for filtering and for schema views, and derives two
 * lookups from it when the nested class is first initialized. Reflection over the nested attribute
 * class picks out the fields tagged for the ASSET_GROUP view, giving the list returned by
 * getRhvipMemberNames. A fixed table maps member names to their RHVIP spellings for
 * convertToRhvipName. Neither class can be instantiated because both constructors throw, so the
 * fields serve only as annotated metadata.
 */
package com.cyvira.assetdbclient.workloadfields.schema;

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
 * ODATA Asset definitions for RHV assets.
 */
public class NBRhvAsset {
	/**
	 * Prefix for addressing a member inside extendedAttributes; joined with CLUSTER it gives
	 * "extendedAttributes/cluster".
	 */
	public static final String EXT_ATTR = "extendedAttributes/";
	
	@EnableNBFilter
	private String displayName;

	@EnableNBFilter(type = "CyviRa.RhvExtendedAttributes")
	private RhvExtendedAttributes extendedAttributes;
	
	private NBRhvAsset() {
		throw new IllegalStateException("Constructor is not meant to be called");
	}

	public static class RhvExtendedAttributes implements AssetSchema {
		/**
		 * Built during static initialization from the annotations, not from the constants below.
		 * It holds the seven fields that carry an ASSET_GROUP Viewable: cluster, storageDomain,
		 * displayName, datacenter, tag, uuid and templateName. Their order is that of
		 * getDeclaredFields, which Java does not guarantee.
		 */
		private static final List<String> RHVIP_MEMBER_NAMES =
				Collections.unmodifiableList(streamFieldNamesFor(View.ASSET_GROUP).collect(Collectors.toList()));

		public static final String RHV_MANAGER = "rhvManager";
		public static final String CLUSTER = "cluster";
		public static final String STORAGE_DOMAIN = "storageDomain";
		public static final String DISPLAY_NAME = "displayName";
		public static final String VM_ABSOLUTE_PATH = "vmAbsolutePath";
		public static final String RHV_MANAGER_VERSION = "rhvManagerVersion";
		public static final String DATACENTER = "datacenter";
		public static final String TAG = "tag";
		public static final String UUID = "uuid";
		public static final String NETWORK = "network";
		public static final String VM_DESCRIPTION = "vmDescription";
		public static final String VM_OPERATING_SYSTEM = "vmOperatingSystem";
		public static final String TEMPLATE_NAME = "templateName";
		public static final String HIGHLY_AVAILABLE = "highlyAvailable";


		public static final String RHVIP_CLUSTER = "Cluster";
        public static final String RHVIP_STORAGE_DOMAIN = "StorageDomain";
        public static final String RHVIP_DISPLAY_NAME = "DisplayName";
        public static final String RHVIP_DATACENTER = "Datacenter";
        public static final String RHVIP_TAG = "Tag";
        public static final String RHVIP_UUID = "uuid";
        public static final String RHVIP_MANAGER = "rhvManager";
        public static final String RHVIP_TEMPLATE_NAME = "templateName";

        /**
         * Maps member names to RHVIP names. Its eight entries include rhvManager, which is not in
         * the ASSET_GROUP list, while fields such as network or vmDescription have no entry.
         */
        private static final Map<String, String> RHVIP_NAME_BY_MEMBER_NAME;

		static {
			Map<String, String> mapping = new HashMap<>();
			
			mapping.put(RHV_MANAGER, RHVIP_MANAGER);
			mapping.put(CLUSTER, RHVIP_CLUSTER);
			mapping.put(STORAGE_DOMAIN, RHVIP_STORAGE_DOMAIN);
			mapping.put(DISPLAY_NAME, RHVIP_DISPLAY_NAME);
			mapping.put(DATACENTER, RHVIP_DATACENTER);
			mapping.put(TAG, RHVIP_TAG);
			mapping.put(TEMPLATE_NAME, RHVIP_TEMPLATE_NAME);
			mapping.put(UUID, RHVIP_UUID);
			
			RHVIP_NAME_BY_MEMBER_NAME = Collections.unmodifiableMap(mapping);
		}
		
		private RhvExtendedAttributes() {
			throw new IllegalStateException("Constructor is not meant to be called");
		}
		
		/**
		 * getDeclaredFields also returns the static constants, but they carry no Viewable, so the
		 * view filter drops them.
		 */
		private static Stream<Field> streamFields() {
	        return Arrays.stream(RhvExtendedAttributes.class.getDeclaredFields());
	    }

	    private static Stream<String> streamFieldNamesFor(View view) {
	        return streamFields()
	                .filter(field -> view.find(field).isPresent())
	                .map(Field::getName);
	    }
		
		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive")})
		@EnableNBFilter
		private String cluster;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive") })
		@EnableNBFilter(type = "Edm.String")
		private String[] storageDomain;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseSensitive"),
			@Viewable(View.RBAC) })
		@EnableNBFilter
		private String displayName;

		/**
		 * Only in the DISPLAY view, so it is absent from the ASSET_GROUP member list and from the
		 * RHVIP table.
		 */
		@Viewable(View.DISPLAY)
		private String rhvManagerVersion;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive"),})
		@EnableNBFilter
		private String datacenter;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseSensitive") })
		@EnableNBFilter(type = "Edm.String")
		private String[] tag;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseInsensitive"),})
		@EnableNBFilter
		private String uuid;
		
		@Viewable(View.DISPLAY)
		private String network;

		@Viewable(View.DISPLAY)
		private String vmDescription;

	    @Viewable(View.DISPLAY)
		private String vmOperatingSystem;

		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(value = View.ASSET_GROUP, properties = "caseSensitive")})
		@EnableNBFilter
		private String templateName;

		/**
		 * vmAbsolutePath is in the DISPLAY and RBAC views but not ASSET_GROUP, so it is neither
		 * listed nor mapped.
		 */
		@Viewables({@Viewable(View.DISPLAY),
			@Viewable(View.RBAC) })
		private String vmAbsolutePath;

		@Viewable(View.DISPLAY)
		private String rhvManager;

		@Viewable(View.DISPLAY)
		private Boolean highlyAvailable;
	}
	
	/**
	 * Looks the member up in the fixed table: "cluster" gives "Cluster" and "uuid" stays "uuid".
	 * Any unmapped name, including null, gives an empty Optional.
	 */
	public static Optional<String> convertToRhvipName(String member) {
		return Optional.ofNullable(RhvExtendedAttributes.RHVIP_NAME_BY_MEMBER_NAME.get(member));
	}

	/**
	 * Returns the shared unmodifiable list, so callers cannot add or remove names.
	 */
	public static List<String> getRhvipMemberNames() {
		return RhvExtendedAttributes.RHVIP_MEMBER_NAMES;
	}
}
