/*
 * Builds a ReplicationTargetStorageServer DTO from a replication target record. The one-argument
 * map copies the storage server name and type, picks the target media server, derives the storage
 * category from the type and copies any volumes. The two-argument overload runs it first, then
 * adds the target master server and an id built from four parts. Callers that need the id or
 * master server must use the overload.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.SL.InterDomainMgmt.ReplicationTargetInfo;

import com.cyvira.storage.storageserver.dto.ReplicationTargetStorageServer;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.util.StorageIdHelper;

import java.util.Arrays;

import org.springframework.stereotype.Component;

/**
 * Maps from the idl defined ReplicationTargetInfo type object to a DTO
 * 
 *
 */
@Component
public class RepTargetInfoToDtoMapper implements Mapper<ReplicationTargetInfo,ReplicationTargetStorageServer>{
    
    /** {@inheritDoc} */
    @Override
    public ReplicationTargetStorageServer map(ReplicationTargetInfo repTargetInfo) {
        ReplicationTargetStorageServer repTargetStsDto= new ReplicationTargetStorageServer();
        repTargetStsDto.setTargetStorageServer(repTargetInfo.stsInfo.storageServerName);
        repTargetStsDto.setTargetStorageServerType(repTargetInfo.stsInfo.storageServerType);
        
        // for MSDP the target media server is the storage server itself
        repTargetStsDto.setTargetMediaServer(repTargetInfo.dedupServer.serverName);
        // Replaces the dedup server name set just above. The comparison ignores case, so
        // "puredisk" also matches. Example: type PureDisk with name sts1 gives media server sts1.
        if(repTargetInfo.stsInfo.storageServerType.equalsIgnoreCase("PureDisk")) {
            repTargetStsDto.setTargetMediaServer(repTargetInfo.stsInfo.storageServerName);
        }
        
        // set target stsCategory
        if(repTargetStsDto.getTargetStorageServerType().startsWith("PureDisk_"))
        {
            repTargetStsDto.setTargetStorageCategory(StorageCategory.CLOUD_CATALYST);
        }
        else if(repTargetStsDto.getTargetStorageServerType().equalsIgnoreCase("PureDisk"))
        {
            // Any type that neither starts with "PureDisk_" nor equals "PureDisk" leaves the
            // category unset.
            repTargetStsDto.setTargetStorageCategory(StorageCategory.MSDP);
        }
        
        if(repTargetInfo.stsInfo.volumeSeq != null && 
                repTargetInfo.stsInfo.volumeSeq.length!=0) {
            // The setter is called only for a non-null, non-empty volume array.
            repTargetStsDto.setTargetVolumes(Arrays.asList(repTargetInfo.stsInfo.volumeSeq));
        }
        
        return repTargetStsDto;
    }
    
    /** Maps the target info and sets the target master server and the replication target id. */
    public ReplicationTargetStorageServer map(ReplicationTargetInfo repTargetInfo, String targetMasterServer) {
        // The media server used in the id is read back from the DTO, so it already reflects the
        // PureDisk override made in map.
        ReplicationTargetStorageServer repTargetStsDto= map(repTargetInfo);
        repTargetStsDto.setTargetMasterServer(targetMasterServer);
        // id built from storageServerType, storageServerName, mediaServer and targetMasterServer

        repTargetStsDto.setReplicationTargetId(StorageIdHelper.createId4(repTargetInfo.stsInfo.storageServerType,
                repTargetInfo.stsInfo.storageServerName, repTargetStsDto.getTargetMediaServer(),targetMasterServer));

        return repTargetStsDto;
    }

  

}
