package com.cyvira.i18n.message.key.constant;

/**
 * This class contains the message keys used to look up AutoDiscoveryFramework messages from the resource bundle.
 * 
 * The resource bundle is expected to be in the format
 * 
 * <MESSAGE_KEY>=<MESSAGE_TEXT>
 * 
 * where the MESSAGE_TEXT contains several placeholders of the form {n} for arguments
 * that will need to be filled in.
 * 
 */
public class AutoDiscoveryFrameworkMessageKeys {
    /**
     * The private constructor means this class only carries its key constant and is never
     * instantiated.
     */
    private AutoDiscoveryFrameworkMessageKeys() {
        
    }
    
    public static final String NO_RECORDS = "autodiscovery.error.NoRecords";
}
