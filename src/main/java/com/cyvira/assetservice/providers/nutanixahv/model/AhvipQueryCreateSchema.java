package com.cyvira.assetservice.providers.nutanixahv.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Filter schema for AHVIP "create" queries. Fields are each annotated via {@link EnableNBFilter};
 * field names map to AHVIP keys for push-down.
 */
public class AhvipQueryCreateSchema {

  private AhvipQueryCreateSchema() {
    // Hide constructor
  }

  /**
   * Nested filter type exposed as CyviRa.CommonAssetAttributes. Its displayName member maps to
   * the AHVIP key DisplayName.
   */
  public static class CommonAssetAttributes {

    public static final String SCHEMA_DISPLAY_NAME = "displayName";
    public static final String AHVIP_DISPLAY_NAME = "DisplayName";

    @EnableNBFilter private String displayName;
  }

  /**
   * Nested filter type exposed as CyviRa.Containers. Its containerName member maps to
   * StorageContainerName.
   */
  public static class Containers {

    public static final String SCHEMA_CONTAINER_NAME = "containerName";
    public static final String AHVIP_CONTAINER_NAME = "StorageContainerName";

    @EnableNBFilter private String containerName;
  }

  @EnableNBFilter(type = "CyviRa.CommonAssetAttributes")
  private CommonAssetAttributes commonAssetAttributes;

  @EnableNBFilter(type = "CyviRa.Containers")
  private Containers containers;

  public static final String SCHEMA_UUID = "vmUUID";

  public static final String SCHEMA_POWER_STATE = "powerState";

  public static final String AHVIP_VMUUID = "uuid";

  public static final String AHVIP_POWER_STATE = "PowerState";

  /**
   * Public but unmodifiable, so a put on it throws UnsupportedOperationException. Keys are schema
   * member names and values are the AHVIP keys used for push-down.
   */
  public static final Map<String, String> AHVIP_NAME_BY_MEMBER_NAME;

  static {
    Map<String, String> map = new HashMap<>();
    map.put(CommonAssetAttributes.SCHEMA_DISPLAY_NAME, CommonAssetAttributes.AHVIP_DISPLAY_NAME);
    map.put(SCHEMA_UUID, AHVIP_VMUUID);
    map.put(SCHEMA_POWER_STATE, AHVIP_POWER_STATE);
    map.put(Containers.SCHEMA_CONTAINER_NAME, Containers.AHVIP_CONTAINER_NAME);
    AHVIP_NAME_BY_MEMBER_NAME = Collections.unmodifiableMap(map);
  }

  @EnableNBFilter private String vmUUID;

  @EnableNBFilter private String powerState;

  /**
   * Returns empty for any member without an AHVIP key, including null, since a HashMap lookup
   * accepts null. For example, "vmUUID" gives "uuid".
   */
  public static Optional<String> convertToAhvipName(String memberName) {
    return Optional.ofNullable(AHVIP_NAME_BY_MEMBER_NAME.get(memberName));
  }
}
