package com.cyvira.storage.storageserver.dto;

/**
 * Credentials of the target storage server of a replication target; the same user name and
 * password as any storage server's.
 */
public class TargerStorageServerCredentials extends Credentials {
}
