/*
 * Defines the filter schema for AHVIP get queries. The private @EnableNBFilter fields name the
 * filterable members, and two of them are nested types. A static table turns each member name into
 * the AHVIP key used when a filter is pushed down, and convertToAhvipName reads that table.
 */
package com.cyvira.assetservice.providers.nutanixahv.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Filter schema for AHVIP "get" queries. Field names map to AHVIP keys for push-down.
 */
public class AhvipQueryGetSchema {

  private AhvipQueryGetSchema() {
    // Hide constructor
  }

  /**
   * Nested group that the field at 115 marks as type CyviRa.CommonAssetAttributes.
   */
  public static class CommonAssetAttributes {

    public static final String SCHEMA_DISPLAY_NAME = "displayName";

    public static final String AHVIP_DISPLAY_NAME = "DisplayName";

    @EnableNBFilter private String displayName;
  }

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

  public static final String SCHEMA_CLUSTER = "cluster";

  public static final String AHVIP_CLUSTER = "ClusterName";

  /**
   * Nested and top-level member names share one flat key space. A new nested member must not reuse
   * an existing name, because put would overwrite the earlier entry.
   */
  private static final Map<String, String> AHVIP_NAME_BY_MEMBER_NAME;

  static {
    Map<String, String> map = new HashMap<>();
    map.put(SCHEMA_CLUSTER, AHVIP_CLUSTER);
    map.put(CommonAssetAttributes.SCHEMA_DISPLAY_NAME, CommonAssetAttributes.AHVIP_DISPLAY_NAME);
    map.put(SCHEMA_UUID, AHVIP_VMUUID);
    map.put(SCHEMA_POWER_STATE, AHVIP_POWER_STATE);
    map.put(Containers.SCHEMA_CONTAINER_NAME, Containers.AHVIP_CONTAINER_NAME);
    AHVIP_NAME_BY_MEMBER_NAME = Collections.unmodifiableMap(map);
  }

  @EnableNBFilter private String cluster;

  @EnableNBFilter private String vmUUID;

  @EnableNBFilter private String powerState;

  /**
   * Looks the name up in the table. For example, "vmUUID" gives Optional "uuid", while an unmapped
   * name such as "assetType" gives an empty Optional, and the caller decides what that means.
   */
  public static Optional<String> convertToAhvipName(String memberName) {
    return Optional.ofNullable(AHVIP_NAME_BY_MEMBER_NAME.get(memberName));
  }
}
