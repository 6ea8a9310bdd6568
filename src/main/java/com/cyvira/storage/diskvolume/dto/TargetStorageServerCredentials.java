package com.cyvira.storage.diskvolume.dto;

import com.cyvira.storage.storageserver.dto.Credentials;

/**
 * Credentials of the target storage server of a disk volume's replication target; the same user
 * name and password as any storage server's.
 */
public class TargetStorageServerCredentials extends Credentials {
}
