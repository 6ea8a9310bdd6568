/*
 * A JPA entity filled by StorageUnitRepository's native query and keyed by storage unit name. It
 * holds the server type and the raw flag words of the disk pool and the storage server. The
 * capability getters turn those bit fields into lists of enum names by testing each enum
 * constant's bit mask. A flag word of -1, the query's fallback for a missing joined row, yields no
 * names.
 */
package com.cyvira.config.slps.domain;

import com.cyvira.nbenums.domain.enums.DiskPoolCapabilityEnum;
import com.cyvira.nbenums.domain.enums.StorageServerCapabilityEnum;
import com.cyvira.nbenums.domain.enums.StorageServerCapabilityExtEnum;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class StorageUnit {
  @Id
  @Column(name = "StorageUnitName")
  private String storageUnitName;
  /**
   * Holds -1 when no disk group is joined, from the query's IFNULL fallback.
   */
  @Column(name = "DiskGroupFlags")
  private int diskPoolFlags;
  @Column(name = "StorageServerFlags")
  private int storageServerFlags;
  /**
   * A 64-bit word, unlike the two int flags, and tested against StorageServerCapabilityExtEnum
   * masks.
   */
  @Column(name = "StorageServerFlagsExt")
  private long storageServerFlagsExt;
  @Column(name = "ServerType")
  private String storageServerType;

  /**
   * JPA needs a no-argument constructor to instantiate query results.
   */
  public StorageUnit() {}

  public StorageUnit(String storageUnitName) {
    this.storageUnitName = storageUnitName;
  }

  public String getStorageUnitName() {
    return storageUnitName;
  }

  public void setStorageUnitName(String storageUnitName) {
    this.storageUnitName = storageUnitName;
  }

  public int getDiskPoolFlags() {
    return diskPoolFlags;
  }

  public void setDiskPoolFlags(int diskPoolFlags) {
    this.diskPoolFlags = diskPoolFlags;
  }

  public int getStorageServerFlags() {
    return storageServerFlags;
  }

  public void setStorageServerFlags(int storageServerFlags) {
    this.storageServerFlags = storageServerFlags;
  }

  public long getStorageServerFlagsExt() {
    return storageServerFlagsExt;
  }

  public void setStorageServerFlagsExt(long storageServerFlagsExt) {
    this.storageServerFlagsExt = storageServerFlagsExt;
  }

  public String getStorageServerType() {
    return storageServerType;
  }

  public void setStorageServerType(String storageServerType) {
    this.storageServerType = storageServerType;
  }

  /**
   * Walks DiskPoolCapabilityEnum in declaration order and adds each name whose mask overlaps
   * diskPoolFlags. For example, flags 5 (binary 101) against masks 1, 2 and 4 add the first and
   * third names. The -1 check matters because all bits set would otherwise match every mask. Flags
   * of 0 also give an empty list.
   */
  public List<String> getDiskPoolCapabilities() {
    ArrayList<String> caps = new ArrayList<>();
    if (diskPoolFlags != -1) {
      for (DiskPoolCapabilityEnum e : DiskPoolCapabilityEnum.values()) {
        // A mask spanning several bits matches if any one of them is set.
        if ((diskPoolFlags & e.getBitMask()) != 0) caps.add(e.name());
      }
    }
    return caps;
  }

  /**
   * Appends names from the base flags and then from the extended flags. Each word is skipped
   * independently when it is -1, so one list can mix names from both enums.
   */
  public List<String> getStorageServerCapabilities() {
    ArrayList<String> caps = new ArrayList<>();
    if (storageServerFlags != -1) {
      for (StorageServerCapabilityEnum e : StorageServerCapabilityEnum.values()) {
        if ((storageServerFlags & e.getBitMask()) != 0) caps.add(e.name());
      }
    }

    if (storageServerFlagsExt != -1) {
      for (StorageServerCapabilityExtEnum e : StorageServerCapabilityExtEnum.values()) {
        if ((storageServerFlagsExt & e.getBitMask()) != 0) caps.add(e.name());
      }
    }
    return caps;
  }
}
