/*
 * Looks up one storage unit by name with a native SQL query that joins the unit to its disk group
 * and storage server tables. The returned StorageUnit entity then carries the server type and the
 * raw flag columns that its capability getters decode. The repository id is the storage unit name,
 * and the interface runs in read-only transactions.
 */
package com.cyvira.config.slps.dao;

import com.cyvira.config.slps.domain.StorageUnit;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public interface StorageUnitRepository extends CrudRepository<StorageUnit, String> {

  @Query(
      value =
          "SELECT"
              + " StorageUnitName, IFNULL(e.ServerType, 'Unknown', e.ServerType) ServerType, "
              // Storage Unit, Disk-Pool Capabilities
              + " IFNULL(c.Flags, -1, c.Flags) DiskGroupFlags, "
              // Disk-Pool, Storage-Server Capabilities
              + " IFNULL(e.Flags, -1, e.Flags) StorageServerFlags, "
              + " IFNULL(e.FlagsExt, -1, e.FlagsExt) StorageServerFlagsExt "
              + " FROM EMM_MAIN.EMM_StorageUnit a"
              + " LEFT JOIN EMM_MAIN.EMM_DiskGroup_StorageUnit  b "
              + " LEFT JOIN EMM_MAIN.EMM_DiskGroup c"
              + " LEFT JOIN EMM_MAIN.EMM_StorageServer_DiskGroup d "
              + "  LEFT JOIN EMM_MAIN.EMM_StorageServer e "
              + " ON a.StorageUnitKey = b.StorageUnitKey AND b.DiskGroupKey = c.DiskGroupKey "
              + " AND c.DiskGroupKey = d.DiskGroupKey AND d.StorageServerKey = e.StorageServerKey "
              + " WHERE StorageUnitName = :stuName",
      nativeQuery = true)
  StorageUnit findByStorageUnitName(@Param("stuName") String storageUnitName);
}
