/*
 * Turns backup image fragments into per-copy descriptions of where each copy is stored and how it
 * can be restored, and finds the copy that matches a requested storage selection. A copy's storage
 * details come from its fragment number 1. Plain disk, removable and other media are described
 * straight from the fragment, while one disk subtype is resolved through the storage API client
 * into a disk pool and its storage server. Looked-up disk pools and storage servers are kept in
 * two instance maps that later calls reuse, and every public method is synchronized so those maps
 * are used by one call at a time. Restore capabilities come from each Copy's own instant-access
 * verdict, and a later pass can append instant rollback.
 */
package com.cyvira.recoverypointservice.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DataFormat;
import com.cyvira.nbenums.domain.enums.ImageCopyRestoreCapabilitiesEnum;
import com.cyvira.nbenums.domain.enums.StorageMediaDiskSubTypeEnum;
import com.cyvira.nbenums.domain.enums.StorageMediaTypeEnum;
import com.cyvira.recoveryclient.dto.ImageCopyInfo;
import com.cyvira.recoverypointservice.clients.StorageApiClientV2;
import com.cyvira.recoverypointservice.dto.DiskPoolDto;
import com.cyvira.recoverypointservice.dto.StorageServerDto;
import com.cyvira.recoverypointservice.service.ImageCopyInfoUtil;
import com.cyvira.recoverypointserviceclient.dto.Copy;
import com.cyvira.recoverypointserviceclient.dto.CopyStorageInfo;
import com.cyvira.recoverypointserviceclient.dto.Fragment;
import com.cyvira.recoverypointserviceclient.dto.FragmentV5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own instance, so the two caches below belong to
 * the holder of this object and are not shared with other injections.
 */
@Component
@Scope("prototype")
public class ImageCopyInfoUtilImpl implements ImageCopyInfoUtil {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageCopyInfoUtilImpl.class);

    /**
     * Used only on the STSDYNAMIC disk path, for disk-pool queries by media id and storage-server
     * lookups by name.
     */
    @Autowired
    private StorageApiClientV2 storageApiClientV2;
    
    /**
     * Maps a media id to the disk pool the storage API returned for it. Once an id is here,
     * getStorageInfo and getStorageInfoV5 use this pool for any fragment with that id, before
     * looking at its media type. Empty query results are never stored, so such ids are queried
     * again.
     */
    private Map<String,DiskPoolDto> diskPoolMap = new HashMap<>();
    /**
     * Keyed by the full storage-server name before the part up to ':' is stripped. The key is the
     * empty string when a pool lists no servers. A null API result is stored too, so a missing
     * server is looked up only once.
     */
    private Map<String,StorageServerDto> storageServerMap = new HashMap<>();
    
    /**
     * Returns the copy number of the first fragment numbered 1 whose storage matches the selection
     * and whose flags have bit 0x2000 set. Returns null when imageCopyInfo is null or nothing
     * matches. The storage server must be present and equal, while destination identifier and
     * server type reject only when both sides have a value. imageCopyInfo.getImageStorageInfo()
     * must be non-null. Example: two matching fragments from copies 1 and 2, with flags 0 and
     * 0x2000, yield 2.
     */
    @Override
    public synchronized Integer findIaCopyNumberMatchingStorageSelection(List<Fragment> fragments, ImageCopyInfo imageCopyInfo) {
        String who = "findIaCopyNumberMatchingStorageSelection";
        
        if (imageCopyInfo == null) {
            return null;
        }
        
        Integer matchedCopy = null;
        // Scratch Copy reused for every candidate fragment; it only holds storage info for the
        // comparisons and is never returned.
        Copy fragCopy = new Copy(1);
        
        Date begin = new Date();
        for (Fragment fragment : fragments) {
            if (fragment.getFragmentNumber() != 1) {
                continue;
            }
            
            // For the STSDYNAMIC disk subtype this may call the storage API and fill both caches.
            fragCopy.setStorage(getStorageInfo(fragment));
            
            if (fragCopy.getStorage() == null) {
                continue;
            }
            
            LOGGER.debug(who + " Image copy StorageServer " + imageCopyInfo.getImageStorageInfo().getStorageServer());
            // A null server, which getStorageInfoFromFragment gives removable and NDMP media, can
            // never match. The DEFAULT and unrecognized branches use an empty string instead,
            // which matches only an empty selected server.
            if (fragCopy.getStorage().getStorageServer() == null
                    || !(fragCopy.getStorage().getStorageServer().equals(imageCopyInfo.getImageStorageInfo().getStorageServer()))) {
                LOGGER.debug(who + " nomatch on StorageServer " + fragCopy.getStorage().getStorageServer());
                continue;
            } 
            if ( (imageCopyInfo.getImageStorageInfo().getStorageDestinationIdentifier() != null) 
                    && (fragCopy.getStorage().getStorageDestinationIdentifier() != null)
                    && !(imageCopyInfo.getImageStorageInfo().getStorageDestinationIdentifier().equals(fragCopy.getStorage().getStorageDestinationIdentifier())) ) {
                LOGGER.debug(who + " nomatch on StorageDestinationIdentifier " + fragCopy.getStorage().getStorageDestinationIdentifier());
                continue;
            } 
            if ( (imageCopyInfo.getImageStorageInfo().getStorageServerType() != null) 
                    && (fragCopy.getStorage().getStorageServerType() != null)
                    && !(imageCopyInfo.getImageStorageInfo().getStorageServerType().equals(fragCopy.getStorage().getStorageServerType())) ) {
                LOGGER.debug(who + " nomatch on StorageServerType " + fragCopy.getStorage().getStorageServerType());
                continue;
            } 
            
            // 0x2000 marks an instant-access capable fragment
            if ((fragment.getFragmentFlags() & 0x2000) != 0) {
                LOGGER.debug(who + " Matched Storage attributes and is IA capable");
                fragCopy.getInstantAccessRestoreCapability().setIAFlagSet( (fragment.getFragmentFlags() & 0x2000) != 0);
                matchedCopy = fragment.getCopyNumber();
                // The first qualifying fragment in list order wins; later fragments are not
                // examined.
                break;                
            }

        }
        Date end = new Date();
        LOGGER.debug(who + " took " + (end.getTime() - begin.getTime()) + " milliseconds.");
        return matchedCopy;
    }
    
    /**
     * Builds a Copy for one copy number by scanning the whole list. Fragment number 1 supplies the
     * storage info and the 0x2000 flag, and a fragment numbered -2147482648 sets IMFragPresent. If
     * several fragments numbered 1 exist for the copy, the last one wins. If none exist, storage
     * stays as the Copy constructor left it.
     */
    @Override
    public synchronized Copy getCopyInfo(List<Fragment> fragments, int copyNumber) {
        Copy fragCopy = new Copy(copyNumber);
        for (Fragment fragment : fragments) {
            if (fragment.getCopyNumber() != copyNumber) {
                continue;
            }
            if (fragment.getFragmentNumber() == 1) {
                fragCopy.setStorage(getStorageInfo(fragment));
                fragCopy.getInstantAccessRestoreCapability().setIAFlagSet((fragment.getFragmentFlags() & 0x2000) != 0);
            } else if (fragment.getFragmentNumber() == -2147482648){
                fragCopy.getInstantAccessRestoreCapability().setIMFragPresent(true);
            }
        }

        // The result is a one-item INSTANT_ACCESS list when Copy.isIACapable() is true, otherwise
        // null rather than an empty list, so readers of the capabilities must allow for null.
        List<ImageCopyRestoreCapabilitiesEnum> restoreCapabilities = new ArrayList<>();
        if (fragCopy.isIACapable()) {
            restoreCapabilities.add(ImageCopyRestoreCapabilitiesEnum.INSTANT_ACCESS);
        }

        if (!restoreCapabilities.isEmpty()) {
            fragCopy.setRestoreCapabilities(restoreCapabilities);
        } else {
            fragCopy.setRestoreCapabilities(null);
        }
        
        return fragCopy;
    }
    
    /**
     * Same as getCopyInfo for FragmentV5 entries, resolving storage through getStorageInfoV5 and
     * sharing the same caches.
     */
    @Override
    public synchronized Copy getCopyInfoV5(List<FragmentV5> fragments, int copyNumber) {
        Copy fragCopy = new Copy(copyNumber);
        for (FragmentV5 fragment : fragments) {
            if (fragment.getCopyNumber() != copyNumber) {
                continue;
            }
            if (fragment.getFragmentNumber() == 1) {
                fragCopy.setStorage(getStorageInfoV5(fragment));
                fragCopy.getInstantAccessRestoreCapability().setIAFlagSet((fragment.getFragmentFlags() & 0x2000) != 0);
            } else if (fragment.getFragmentNumber() == -2147482648){
                fragCopy.getInstantAccessRestoreCapability().setIMFragPresent(true);
            }
        }

        List<ImageCopyRestoreCapabilitiesEnum> restoreCapabilities = new ArrayList<>();
        if (fragCopy.isIACapable()) {
            restoreCapabilities.add(ImageCopyRestoreCapabilitiesEnum.INSTANT_ACCESS);
        }

        if (!restoreCapabilities.isEmpty()) {
            fragCopy.setRestoreCapabilities(restoreCapabilities);
        } else {
            fragCopy.setRestoreCapabilities(null);
        }
        
        return fragCopy;
    }
    
    /**
     * Builds the full Copy through getCopyInfo, storage lookups included, only to read
     * isIACapable().
     */
    @Override
    public synchronized Boolean isCopyIaCapable(List<Fragment> fragments, int copyNumber) {
        Copy fragCopy = getCopyInfo(fragments, copyNumber);
        return fragCopy.isIACapable();
    }

    /**
     * FragmentV5 counterpart of isCopyIaCapable, built through getCopyInfoV5.
     */
    @Override
    public synchronized Boolean isCopyIaCapableV5(List<FragmentV5> fragments, int copyNumber) {
        Copy fragCopy = getCopyInfoV5(fragments, copyNumber);
        return fragCopy.isIACapable();
    }

    /**
     * Produces one Copy per distinct copy number. Fragments 1 and 2 of copy 1 plus fragment 1 of
     * copy 2 give two copies. The order of the result follows HashSet iteration, not input order.
     * Each copy rescans the whole list, so work grows with copies times fragments.
     */
    @Override
    public synchronized List<Copy> convertFragmentListToCopyList(List<Fragment> fragments) {
        Set<Integer> copyNumbers = new HashSet<>();
        for (Fragment fragment : fragments) {
            copyNumbers.add(fragment.getCopyNumber());
        }

        List<Copy> copies = new ArrayList<>();

        for (Integer copyNumber : copyNumbers) {
            Copy copy = getCopyInfo(fragments, copyNumber);
            copies.add(copy);
        }

        return copies;
    }
    
    /**
     * FragmentV5 counterpart of convertFragmentListToCopyList, with the same de-duplication and
     * ordering.
     */
    @Override
    public synchronized List<Copy> convertFragmentListToCopyListV5(List<FragmentV5> fragments) {
        Set<Integer> copyNumbers = new HashSet<>();
        for (FragmentV5 fragment : fragments) {
            copyNumbers.add(fragment.getCopyNumber());
        }

        List<Copy> copies = new ArrayList<>();

        for (Integer copyNumber : copyNumbers) {
            Copy copy = getCopyInfoV5(fragments, copyNumber);
            copies.add(copy);
        }

        return copies;
    }

    /**
     * Appends INSTANT_ROLLBACK to each copy whose isVMRollBackCapable() is true, changing the
     * copies in place and returning the same list. For those copies the capability list must
     * already exist and accept additions. getCopyInfo leaves it null when the copy is not
     * instant-access capable.
     */
    @Override
    public synchronized List<Copy> updateCopyAttribute(List<Copy> copies) {
        for (Copy fragCopy: copies) {
           if (fragCopy.isVMRollBackCapable()) {
               List<ImageCopyRestoreCapabilitiesEnum> restoreCapabilities = fragCopy.getRestoreCapabilities();
               restoreCapabilities.add(ImageCopyRestoreCapabilitiesEnum.INSTANT_ROLLBACK);
               fragCopy.setRestoreCapabilities(restoreCapabilities);
           }
        }
        return copies;
    }   
    
    
    /**
     * Describes storage straight from the fragment without any API call. UNKNOWN keeps the raw
     * media id and host. DISK trims the media id with getDisplayMediaId and reports BASIC_DISK.
     * Any other type, which callers pass as RMEDIA, keeps the raw id, uses the type's display name
     * and leaves the server null. All three capability fields are set to null in every case.
     */
    private CopyStorageInfo getStorageInfoFromFragment(Fragment fragment, StorageMediaTypeEnum mediaType) {
        CopyStorageInfo copyStorageInfo = new CopyStorageInfo();

        if (mediaType == StorageMediaTypeEnum.UNKNOWN) {
            copyStorageInfo.setStorageDestinationIdentifier(fragment.getMediaId());
            copyStorageInfo.setStorageServerType(StorageMediaDiskSubTypeEnum.UNKNOWN.name());
            copyStorageInfo.setStorageServer(fragment.getHost());
        } else if (mediaType == StorageMediaTypeEnum.DISK) {
            copyStorageInfo.setStorageDestinationIdentifier(getDisplayMediaId(fragment.getMediaId()));
            copyStorageInfo.setStorageServerType(StorageMediaDiskSubTypeEnum.BASIC_DISK.name());
            copyStorageInfo.setStorageServer(fragment.getHost());
        } else {
            copyStorageInfo.setStorageDestinationIdentifier(fragment.getMediaId());
            copyStorageInfo.setStorageServerType(mediaType.getName());
            copyStorageInfo.setStorageServer(null);
        }

        copyStorageInfo.setCapabilities(null);
        copyStorageInfo.setStorageServerCapabilities(null);
        copyStorageInfo.setExtendedCapabilities(null);

        return copyStorageInfo;
    }
    
    /**
     * FragmentV5 counterpart of getStorageInfoFromFragment with identical mapping.
     */
    private CopyStorageInfo getStorageInfoFromFragmentV5(FragmentV5 fragment, StorageMediaTypeEnum mediaType) {
        CopyStorageInfo copyStorageInfo = new CopyStorageInfo();

        if (mediaType == StorageMediaTypeEnum.UNKNOWN) {
            copyStorageInfo.setStorageDestinationIdentifier(fragment.getMediaId());
            copyStorageInfo.setStorageServerType(StorageMediaDiskSubTypeEnum.UNKNOWN.name());
            copyStorageInfo.setStorageServer(fragment.getHost());
        } else if (mediaType == StorageMediaTypeEnum.DISK) {
            copyStorageInfo.setStorageDestinationIdentifier(getDisplayMediaId(fragment.getMediaId()));
            copyStorageInfo.setStorageServerType(StorageMediaDiskSubTypeEnum.BASIC_DISK.name());
            copyStorageInfo.setStorageServer(fragment.getHost());
        } else {
            copyStorageInfo.setStorageDestinationIdentifier(fragment.getMediaId());
            copyStorageInfo.setStorageServerType(mediaType.getName());
            copyStorageInfo.setStorageServer(null);
        }

        copyStorageInfo.setCapabilities(null);
        copyStorageInfo.setStorageServerCapabilities(null);
        copyStorageInfo.setExtendedCapabilities(null);

        return copyStorageInfo;
    }

    /**
     * Removes the last path component of the media id and the separator before it. A second
     * character ':' or a leading double backslash selects backslash as the separator; otherwise
     * slash is used. Examples: /a/b/c gives /a/b, and C:\dir\vol gives C:\dir. Both abc and /abc
     * have nothing before their last separator and come back unchanged. Null or empty input gives
     * an empty string.
     */
    protected String getDisplayMediaId(String mediaId) {
        String who = ":getDisplayMediaId() : ";
        
        if (mediaId == null || mediaId.isEmpty()) {
            return "";
        }
        
        boolean isWinPath = false;
        // The length check guards charAt(1), so a two-character id such as C: is handled with
        // slash as separator.
        if (mediaId.length() > 2) {
            if (mediaId.charAt(1) == ':' ||
                    mediaId.startsWith("\\\\")) {
                isWinPath = true;
            }
        }
        
        char sep;
        if (isWinPath) {
            sep = '\\';
        } else {
            sep = '/';
        }

        // Starts one position before the last separator, then walks back over any separators
        // directly before it, counting them. For /a//b the last slash is at 3, so the walk passes
        // index 2, stops at 1 with counter 1, and substring(0, 3) keeps /a/.
        int lastIndexOfSep = mediaId.lastIndexOf(sep) - 1;
        int counter = 0;
        while (lastIndexOfSep >= 0 && mediaId.charAt(lastIndexOfSep) == sep) {
            lastIndexOfSep--; counter++;
        }

        LOGGER.debug(who + "MediaId: " + mediaId + ", index: " + lastIndexOfSep + counter);
        // A negative index means no separator exists, or only separators come before the last one,
        // as in //x, so the id is returned unchanged.
        if (lastIndexOfSep < 0) {
            return mediaId;
        }

        return mediaId.substring(0, lastIndexOfSep + counter + 1);
    }
    
    
    /**
     * Describes a copy held in a disk pool. The pool name is the destination, and the first listed
     * storage server, taken after its first ':', is the server. Example: pool:srv1 gives srv1, and
     * a name without ':' is kept whole because indexOf returns -1. That server's capabilities,
     * category and sType come from storageServerMap or one API lookup. If the lookup yields null,
     * empty capability lists and the pool's sType are used instead.
     */
    private CopyStorageInfo populateDiskPoolInfo(DiskPoolDto diskPoolDto) {
        CopyStorageInfo copyStorageInfo = new CopyStorageInfo();
        copyStorageInfo.setStorageDestinationIdentifier(diskPoolDto.getName());

        String sServer = "";
        if (!diskPoolDto.getStorageServers().isEmpty()) {
            sServer = diskPoolDto.getStorageServers().get(0).getName();
            copyStorageInfo.setStorageServer(sServer.substring(sServer.indexOf(':')+1));
        }
        copyStorageInfo.setCapabilities(diskPoolDto.getDiskPoolCapabilities());
        
        StorageServerDto storageServer;
        // Lookup and caching use the unstripped name. A pool with no servers looks up, and then
        // caches, the empty string.
        if(storageServerMap.containsKey(sServer)) {
            storageServer = storageServerMap.get(sServer);
        } else {
            storageServer = storageApiClientV2.getStorageServerInfoUsingName(sServer);
            storageServerMap.put(sServer, storageServer);
        }
        if (storageServer != null) {
            copyStorageInfo.setStorageServerCapabilities(storageServer.getStorageServerCapabilities());
            copyStorageInfo.setExtendedCapabilities(storageServer.getExtendedCapabilities());
            copyStorageInfo.setStorageServerType(storageServer.getStorageCategory().toString());
            copyStorageInfo.setsType(storageServer.getsType());
        } else {
            copyStorageInfo.setStorageServerCapabilities(Collections.emptyList());
            copyStorageInfo.setExtendedCapabilities(Collections.emptyList());
            copyStorageInfo.setStorageServerType(diskPoolDto.getsType());
            copyStorageInfo.setsType(diskPoolDto.getsType());
        }
        
        return copyStorageInfo;
    }
    
    /**
     * Asks the storage API for disk pools that have a volume with this media id. When no pool is
     * returned, the UNKNOWN description is built from the fragment. When several are returned,
     * this is logged and the first is used. A null media id puts the text null between the quotes.
     */
    private CopyStorageInfo getStorageInfoFromStorageApis(Fragment fragment) {
        String mediaId = fragment.getMediaId();
        // single quotes are doubled to keep the media id a literal inside the filter
        String filter = "diskVolumes/any(dv:dv/diskMediaId eq '" + (mediaId == null ? null : mediaId.replace("'", "''")) + "')";
        List<DiskPoolDto> diskPoolList = storageApiClientV2.getDiskPoolUsingFilter(filter);
        
        //if no disk pool found => return UNKNOWN information
        if (diskPoolList.isEmpty()) {
            LOGGER.info("No disk-pool information returned for mediaId: " + fragment.getMediaId() + ".");
            return getStorageInfoFromFragment(fragment, StorageMediaTypeEnum.UNKNOWN);
        }
        if (diskPoolList.size() > 1) {
            LOGGER.info("Multiple disk-pools returned for mediaId: " + fragment.getMediaId() + ".");
            LOGGER.info("Using the first disk-pool info.");
        }
        
        DiskPoolDto diskPoolDto = diskPoolList.get(0);
        // Cached before populateDiskPoolInfo runs, so later fragments with this media id skip the
        // query even if that call fails.
        diskPoolMap.put(fragment.getMediaId(), diskPoolDto);
        return populateDiskPoolInfo(diskPoolDto);
    }
    
    /**
     * FragmentV5 counterpart of getStorageInfoFromStorageApis, filling the same diskPoolMap.
     */
    private CopyStorageInfo getStorageInfoFromStorageApisV5(FragmentV5 fragment) {
        String mediaId = fragment.getMediaId();
        // single quotes are doubled to keep the media id a literal inside the filter
        String filter = "diskVolumes/any(dv:dv/diskMediaId eq '" + (mediaId == null ? null : mediaId.replace("'", "''")) + "')";
        List<DiskPoolDto> diskPoolList = storageApiClientV2.getDiskPoolUsingFilter(filter);
        
        //if no disk pool found => return UNKNOWN information
        if (diskPoolList.isEmpty()) {
            LOGGER.info("No disk-pool information returned for mediaId: " + fragment.getMediaId() + ".");
            return getStorageInfoFromFragmentV5(fragment, StorageMediaTypeEnum.UNKNOWN);
        }
        if (diskPoolList.size() > 1) {
            LOGGER.info("Multiple disk-pools returned for mediaId: " + fragment.getMediaId() + ".");
            LOGGER.info("Using the first disk-pool info.");
        }
        
        DiskPoolDto diskPoolDto = diskPoolList.get(0);
        diskPoolMap.put(fragment.getMediaId(), diskPoolDto);
        return populateDiskPoolInfo(diskPoolDto);
    }
    
    /**
     * Same dispatch as getStorageInfo, applied to a FragmentV5.
     */
    private CopyStorageInfo getStorageInfoV5(FragmentV5 fragment) {
        if (diskPoolMap.containsKey(fragment.getMediaId())) {
            DiskPoolDto diskPoolDto = diskPoolMap.get(fragment.getMediaId());
            return populateDiskPoolInfo(diskPoolDto);
        }
        
        String unknown = "UNKNOWN";
        String snapshotImage = "SNAPSHOT_IMAGE";
        if (fragment.getMediaType() == StorageMediaTypeEnum.DISK.getType()) {
            if (fragment.getMediaSubtype() == StorageMediaDiskSubTypeEnum.STSDYNAMIC.getSubType() ) {
                return getStorageInfoFromStorageApisV5(fragment);
            } else if (fragment.getMediaSubtype() == StorageMediaDiskSubTypeEnum.BASIC_DISK.getSubType()) {
                return getStorageInfoFromFragmentV5(fragment, StorageMediaTypeEnum.DISK);
            } else if (fragment.getMediaSubtype() == StorageMediaDiskSubTypeEnum.DEFAULT.getSubType()) {
                CopyStorageInfo copyStorageInfo = new CopyStorageInfo();
                if (fragment.getHost() != null) {
                    copyStorageInfo.setStorageServer(fragment.getHost());
                } else {
                    copyStorageInfo.setStorageServer("");
                }
                copyStorageInfo.setStorageServerType(StorageMediaDiskSubTypeEnum.DEFAULT.name());
                if (fragment.getDataFormat() == DataFormat.SNAPSHOT) {
                    copyStorageInfo.setStorageDestinationIdentifier(snapshotImage);
                } else {
                    copyStorageInfo.setStorageDestinationIdentifier(unknown);
                }
                
                return copyStorageInfo;
            } else {
                CopyStorageInfo copyStorageInfo = new CopyStorageInfo();
                if (fragment.getHost() != null) {
                    copyStorageInfo.setStorageServer(fragment.getHost());
                } else {
                    copyStorageInfo.setStorageServer("");
                }
                copyStorageInfo.setStorageServerType(StorageMediaDiskSubTypeEnum.getFromId(fragment.getMediaSubtype()).name());
                copyStorageInfo.setStorageDestinationIdentifier(unknown);
                
                return copyStorageInfo;
            }
            
        } else if (fragment.getMediaType() == StorageMediaTypeEnum.RMEDIA.getType()
                    || fragment.getMediaType() == StorageMediaTypeEnum.NDMP.getType()) {
            return getStorageInfoFromFragmentV5(fragment, StorageMediaTypeEnum.RMEDIA);
        } else {
            CopyStorageInfo copyStorageInfo = new CopyStorageInfo();
            if (fragment.getHost() != null) {
                copyStorageInfo.setStorageServer(fragment.getHost());
            } else {
                copyStorageInfo.setStorageServer("");
            }
            copyStorageInfo.setStorageServerType(StorageMediaTypeEnum.getFromId(fragment.getMediaType()).name());
            copyStorageInfo.setStorageDestinationIdentifier(unknown);
            
            return copyStorageInfo;
        }
        
    }
    
    /**
     * A cached disk pool for the media id takes priority; otherwise media type and subtype pick
     * the path. STSDYNAMIC disks go through the storage API. BASIC_DISK disks and removable or
     * NDMP media are read from the fragment. DEFAULT and other disk subtypes, and other media
     * types, are built here with the host, or an empty string, plus a fixed destination text,
     * leaving capability fields at CopyStorageInfo defaults.
     */
    private CopyStorageInfo getStorageInfo(Fragment fragment) {
        
        if (diskPoolMap.containsKey(fragment.getMediaId())) {
            DiskPoolDto diskPoolDto = diskPoolMap.get(fragment.getMediaId());
            return populateDiskPoolInfo(diskPoolDto);
        }
        
        String unknown = "UNKNOWN";
        String snapshotImage = "SNAPSHOT_IMAGE";
        if (fragment.getMediaType() == StorageMediaTypeEnum.DISK.getType()) {
            if (fragment.getMediaSubtype() == StorageMediaDiskSubTypeEnum.STSDYNAMIC.getSubType() ) {
                return getStorageInfoFromStorageApis(fragment);
            } else if (fragment.getMediaSubtype() == StorageMediaDiskSubTypeEnum.BASIC_DISK.getSubType()) {
                return getStorageInfoFromFragment(fragment, StorageMediaTypeEnum.DISK);
            } else if (fragment.getMediaSubtype() == StorageMediaDiskSubTypeEnum.DEFAULT.getSubType()) {
                CopyStorageInfo copyStorageInfo = new CopyStorageInfo();
                if (fragment.getHost() != null) {
                    copyStorageInfo.setStorageServer(fragment.getHost());
                } else {
                    copyStorageInfo.setStorageServer("");
                }
                copyStorageInfo.setStorageServerType(StorageMediaDiskSubTypeEnum.DEFAULT.name());
                // DEFAULT disk storage holding SNAPSHOT data reports SNAPSHOT_IMAGE as its
                // destination; any other format reports UNKNOWN.
                if (fragment.getDataFormat() == DataFormat.SNAPSHOT) {
                    copyStorageInfo.setStorageDestinationIdentifier(snapshotImage);
                } else {
                    copyStorageInfo.setStorageDestinationIdentifier(unknown);
                }
                
                return copyStorageInfo;
            } else {
                CopyStorageInfo copyStorageInfo = new CopyStorageInfo();
                if (fragment.getHost() != null) {
                    copyStorageInfo.setStorageServer(fragment.getHost());
                } else {
                    copyStorageInfo.setStorageServer("");
                }
                // Any other disk subtype reports the enum name that getFromId finds for the
                // subtype number.
                copyStorageInfo.setStorageServerType(StorageMediaDiskSubTypeEnum.getFromId(fragment.getMediaSubtype()).name());
                copyStorageInfo.setStorageDestinationIdentifier(unknown);
                
                return copyStorageInfo;
            }
            
        } else if (fragment.getMediaType() == StorageMediaTypeEnum.RMEDIA.getType()
                    || fragment.getMediaType() == StorageMediaTypeEnum.NDMP.getType()) {
            // NDMP is described as RMEDIA, so both report RMEDIA's display name and a null server.
            return getStorageInfoFromFragment(fragment, StorageMediaTypeEnum.RMEDIA);
        } else {
            CopyStorageInfo copyStorageInfo = new CopyStorageInfo();
            if (fragment.getHost() != null) {
                copyStorageInfo.setStorageServer(fragment.getHost());
            } else {
                copyStorageInfo.setStorageServer("");
            }
            // Any other media type reports the enum name found by getFromId and an UNKNOWN
            // destination.
            copyStorageInfo.setStorageServerType(StorageMediaTypeEnum.getFromId(fragment.getMediaType()).name());
            copyStorageInfo.setStorageDestinationIdentifier(unknown);
            
            return copyStorageInfo;
        }
        
    }
}
