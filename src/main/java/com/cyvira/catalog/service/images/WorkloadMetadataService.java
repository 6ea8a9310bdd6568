/*
 * Declares lookups of workload metadata, each taking a WorkloadType and declaring
 * InvalidInputException: file and metadata lists found by client path or backup id, copy
 * information returned as maps keyed by string, and composite image data as JSON.
 */
package com.cyvira.catalog.service.images;

import com.cyvira.catalog.service.images.beans.MssqlFileInfo;
import com.cyvira.catalog.service.images.beans.MssqlMetadataInfo;
import com.cyvira.catalog.service.images.beans.SimpleImageCopyInfo;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Provides services for managing workload metadata
 *
 */
public interface WorkloadMetadataService {

  /**
   * Takes the path as a list of strings, unlike the single path string of the by-path metadata
   * lookup.
   */
  public List<MssqlFileInfo> getWorkloadImageFileListInfo(String clientName, List<String> path, WorkloadType type)
      throws InvalidInputException;

  public List<MssqlMetadataInfo> getWorkloadImageMetadataInfoByBackupId(String backupId, WorkloadType type)
      throws InvalidInputException;

  public List<MssqlMetadataInfo> getWorkloadImageMetadataInfoByPath(String clientName, String path, Long copy, WorkloadType type)
      throws InvalidInputException;

  /**
   * Accepts both string backup ids and numeric catalog backup ids, plus resource hints given as
   * string lists keyed by string.
   */
  public Map<String, SimpleImageCopyInfo> getWorkloadImageCopyInfo(Set<String> backupIds, Map<String, List<String>> resourceHints,
      List<Long> catalogBackupIds, WorkloadType type) throws InvalidInputException;

  public Map<String, SimpleImageCopyInfo> getWorkloadCompositeImageCopyInfo(String imageUUID, Long id, WorkloadType type)
      throws InvalidInputException;

  /**
   * The only method here that also declares NotInRepositoryException.
   */
  public JSONObject getWorkloadCompositeImageData(String imageUUID, WorkloadType type, Boolean includeStreams)
      throws InvalidInputException, NotInRepositoryException;
}
