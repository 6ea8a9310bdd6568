package com.cyvira.assetservice.api.dto.asset;

import com.cyvira.assetservice.api.dto.asset.enums.CreatedBy;

import java.util.Date;
import java.util.List;

/**
 * Interface for declaring Discovery Hosts
 *
 * <pre>
 *  "discoveryHosts": [
 *        {
 *          "host": {
 *            "hostName": "discovery-host.example",
 *            "ipAddress": "10.80.10.11",
 *            "uuid": "3e9c5114-e670-450a-48df-8e6a3e345867"
 *          },
 *          "firstDiscoveredTime": "20160218064037",
 *          "lastDiscoveredTime": "20160218064038",
 *          "createdBy": "DISCOVERY"
 *        }
 *    ]
 * </pre>
 */
public interface DiscoveryHost {
  /**
   * @return instance of {@link Machine}
   */
  Machine getHost();

  /**
   * @return first discovered time
   */
  Date getFirstDiscoveredTime();

  /**
   * @return last discovered time
   */
  Date getLastDiscoveredTime();

  /**
   * @return {@link CreatedBy}
   */
  CreatedBy getCreatedBy();

  /**
   * Sets properties to null for list of attributes
   * @param prefix parent attribute name
   * @param attrs list of attributes to set as null
   */
  void excludeNotSelectedFields(String prefix, List<String> attrs);

  /**
   * Declared so implementations compare by value, including the nested host Machine.
   */
  boolean equals(Object obj);

  /**
   * Must agree with equals, including the nested host.
   */
  int hashCode();

  /**
   * Implementations supply their own text form; the interface fixes no format.
   */
  String toString();
}
