/*
 * Tests the two masking helpers of LoggerUtil by comparing each result with an expected string
 * written out in full. Each expected string differs from its input only in the masked value, which
 * becomes five asterisks. Every other field, quote and bracket must therefore pass through
 * unchanged.
 */
package com.cyvira.logging.core;

import org.junit.Assert;
import org.junit.Test;

public class LoggerUtilTest
{
    /**
     * A nested restore request in which only the Password under Credential is masked; the
     * fingerprint, host, guid and user name fields must stay as they are.
     */
    private static final String AGENTLESS_PAYLOAD =
            "{\"RestoreType\":\"Agentless_File_Folder_PreRecovery\",\"AgentlessCommunicationMode\":\"Generic\",\"AgentlessOption\":\"JIT\",\"CommunicationMode\":\"SSH\",\"GenericRestoreParameters\":{\"RestoreInstanceGuid\":\"b2150da9-3586-47f8-aee7-b8b827d69dbc\",\"TargetHostName\":\"10.84.56.89\",\"SSHTrustOptions\":{\"SSHFingerprint\":\"88:a9:93:41:cd:dd:62:e1:fa:71:f9:ae:8d:8a:11:32:01:dd:ea:97:72:f6:5f:c1:46:0f:db:15:c5:27:ad:22\",\"SSHFingerprintMethod\":\"ecdsa-sha2-nistp256\",\"SSHPort\":22},\"AuthenticationType\":\"UserPassword\",\"Credential\":{\"UserName\":\"testuser1\",\"Password\":\"NiXXXXXl\"},\"SSHKey\":{\"UserName\":\"testuser1\"},\"StagingLocation\":{\"TargetHostStagLoc\":\"\"},\"RestoreSizeKB\":\"990000\",\"RenameHardLinks\":true,\"RenameSoftLinks\":true}}";

    private static final String MASKED_AGENTLESS_PAYLOAD =
            "{\"RestoreType\":\"Agentless_File_Folder_PreRecovery\",\"AgentlessCommunicationMode\":\"Generic\",\"AgentlessOption\":\"JIT\",\"CommunicationMode\":\"SSH\",\"GenericRestoreParameters\":{\"RestoreInstanceGuid\":\"b2150da9-3586-47f8-aee7-b8b827d69dbc\",\"TargetHostName\":\"10.84.56.89\",\"SSHTrustOptions\":{\"SSHFingerprint\":\"88:a9:93:41:cd:dd:62:e1:fa:71:f9:ae:8d:8a:11:32:01:dd:ea:97:72:f6:5f:c1:46:0f:db:15:c5:27:ad:22\",\"SSHFingerprintMethod\":\"ecdsa-sha2-nistp256\",\"SSHPort\":22},\"AuthenticationType\":\"UserPassword\",\"Credential\":{\"UserName\":\"testuser1\",\"Password\":\"*****\"},\"SSHKey\":{\"UserName\":\"testuser1\"},\"StagingLocation\":{\"TargetHostStagLoc\":\"\"},\"RestoreSizeKB\":\"990000\",\"RenameHardLinks\":true,\"RenameSoftLinks\":true}}";

    /**
     * Both the wrapper object and the token inside it use the key jwt; the expected result masks
     * only the inner string value and keeps the outer object and the text after the closing
     * brackets.
     */
    private static final String JWT_MESSAGE =
            "Policy JSON: [[{\"clientName\":\"50c82a13-e8cb-4103-82bd-cfdd4e5d7189\",\"policyName\":\"SLO_ENGINE_MANAGED+29d0de5f-dda8-460a-9781-e5cef157c1ed_2f91f2a0-5986-47fa-a259-33d6d68b0c71\",\"jwt\":{\"jwt\":\"HEADERPLACEHOLDERHEADERPLACEHOLDER00.PAYLOAD_PLACEHOLDER.SIGNATURE_PLACEHOLDER\",\"apiPermission\":\"MANAGE_POLICIES\"}}]],1,(0|)";

    private static final String MASKED_JWT_MESSAGE =
            "Policy JSON: [[{\"clientName\":\"50c82a13-e8cb-4103-82bd-cfdd4e5d7189\",\"policyName\":\"SLO_ENGINE_MANAGED+29d0de5f-dda8-460a-9781-e5cef157c1ed_2f91f2a0-5986-47fa-a259-33d6d68b0c71\",\"jwt\":{\"jwt\":\"*****\",\"apiPermission\":\"MANAGE_POLICIES\"}}]],1,(0|)";

    @Test
    public void verifyAgentlessMasking()
    {
        String maskedLog = LoggerUtil.getAgentlessMaskedLogMessage(AGENTLESS_PAYLOAD);
        Assert.assertEquals("getAgentlessMaskedLogMessage did not mask password",
                MASKED_AGENTLESS_PAYLOAD,
                maskedLog);
    }

    /**
     * Checks that masking stops at the closing quote of the password value and leaves the unquoted
     * numeric field after it intact.
     */
    @Test
    public void verifyAgentlessMaskingOfAPasswordFollowedByANumber()
    {
        String maskedLog = LoggerUtil.getAgentlessMaskedLogMessage("{\"Password\":\"NiXXXXXl\",\"SSHPort\":22}");
        Assert.assertEquals("{\"Password\":\"*****\",\"SSHPort\":22}", maskedLog);
    }

    @Test
    public void verifyJWTMasking()
    {
        String maskedLog = LoggerUtil.getJWTMaskedLogMessage(JWT_MESSAGE);
        Assert.assertEquals("getJWTMaskedLogMessage did not mask token",
                MASKED_JWT_MESSAGE,
                maskedLog);
    }

}
