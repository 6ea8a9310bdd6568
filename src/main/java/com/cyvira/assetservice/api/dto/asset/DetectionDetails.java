package com.cyvira.assetservice.api.dto.asset;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;

import java.util.Date;
import java.util.List;

/**
 * Interface for declaring detection details of an asset
 *
 * <pre>
 *  "detection": {
 *      "discoveryHosts": [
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
 *      ],
 *      "detectionMethod": "DISCOVERY",
 *      "lastDiscoveredTime": "20160218064317",
 *      "firstDiscoveredTime": "20160218064317"
 *    }
 * </pre>
 */
public interface DetectionDetails {
  /**
   * @return detection method reported
   */
  DetectionMethod getDetectionMethod();

  /**
   * @return first discovered time
   */
  Date getFirstDiscoveredTime();

  /**
   * @return last discovered time
   */
  Date getLastDiscoveredTime();

  /**
   * sets last discovered time
   * @param date {@link Date}
   */
  void setLastDiscoveredTime(Date date);

  /**
   * @return list of all hosts requested for discovery
   */
  List<DiscoveryHost> getDiscoveryHosts();

  /**
   * Sets properties to null for list of attributes
   * @param prefix parent attribute name
   * @param attrs list of attributes to set as null
   */
  void excludeNotSelectedFields(String prefix, List<String> attrs);

  /**
   * Declared so implementations compare by value, including the discovery host list.
   */
  boolean equals(Object obj);

  /**
   * Must agree with equals, including the discovery host list.
   */
  int hashCode();

  /**
   * Implementations supply their own text form; the interface fixes no format.
   */
  String toString();
}
