package com.cyvira.storage.audit;

/**
 * Writes audit records for storage operations, looked up by numeric message ID.
 */
public interface StorageAudit {

    /**
     * Audits the message identified by the given messageID.
     * 
     * @param messageID uniquely identifies an audit message
     */
    void audit(int messageID);

    /**
     * Audits the message identified by the given messageID, with its placeholders
     * replaced by the given list of replacements.
     * 
     * @param messageID uniquely identifies an audit message
     * @param messageList
     *            list of all the replacements passed to the original audit message
     */
    void audit(Integer messageID,String... messageList);

}
