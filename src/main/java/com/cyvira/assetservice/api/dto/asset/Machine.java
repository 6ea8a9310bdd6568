package com.cyvira.assetservice.api.dto.asset;

import java.util.List;

/**
 * Interface for declaring properties of a Machine
 *
 * <pre>
 *  "machineCreated": {
 *      "hostName":"discovery-host.example",
 *      "ipAddress": "10.80.10.11",
 *      "uuid": "3e9c5114-e670-450a-48df-8e6a3e345867"
 *    }
 * </pre>
 */
public interface Machine {
  /**
   * @return host name of machine
   */
  String getHostName();

  /**
   * @param hostName host name of machine
   */
  void setHostName(String hostName);

  /**
   * @return ipAddress of machine
   */
  String getIpAddress();

  /**
   * @param ipAddress ipAddress of machine
   */
  void setIpAddress(String ipAddress);

  /**
   * @return uuid of machine
   */
  String getUuid();

  /**
   * @param uuid uuid of machine
   */
  void setUuid(String uuid);

  /**
   * Sets properties to null for list of attributes
   * @param prefix parent attribute name
   * @param attrs list of attributes to set as null
   */
  void excludeNotSelectedFields(String prefix, List<String> attrs);

  /**
   * Machines are returned in Sets (masters), so equality decides whether two entries collapse into
   * one.
   */
  boolean equals(Object obj);

  /**
   * Must agree with equals, or duplicate machines can sit in the same Set.
   */
  int hashCode();

  /**
   * Implementations supply their own text form; the interface fixes no format.
   */
  String toString();
}
