/*
 * Unit tests of the Oracle recovery validator that run without a server. Each test builds request
 * objects by hand and calls one validate method. The call is either expected to return, or,
 * through assertRejected, to throw InvalidInputException with a given error code and, where one is
 * named, a given attribute key. The client version check reads its version from a ClientVersion
 * collaborator, so validatorForClientVersion uses reflection to put a stub into the validator's
 * private field before that check is called.
 */
package com.cyvira.recovery.managers.oracle;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.dto.common.Credentials;
import com.cyvira.recovery.dto.oracle.OracleAlternateRecoveryOptions;
import com.cyvira.recovery.dto.oracle.OracleRecoveryObject;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.utils.ClientVersion;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.OracleRecoveryPointDto;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

/**
 * The checks an Oracle recovery request passes before it is sent: request shape, credentials,
 * alternate-location options, the recovery point, and the target client's version.
 */
public class OracleRecoveryValidatorTest {

    /**
     * Lets a lambda that throws the checked InvalidInputException be handed to assertRejected,
     * which Runnable would not allow.
     */
    private interface Check {
        void run() throws InvalidInputException;
    }

    /**
     * An exception other than InvalidInputException is not caught here, so it ends the test as an
     * error rather than a failed assertion. A null attribute skips the attribute-map check, for
     * errors that name no field.
     */
    private static void assertRejected(Check check, int code, String attribute) {
        try {
            check.run();
            // This sits inside the try, but Assert.fail throws AssertionError, which the catch for
            // InvalidInputException does not swallow.
            Assert.fail("accepted");
        } catch (InvalidInputException e) {
            Assert.assertEquals(code, e.getErrorCode());
            if (attribute != null) {
                Assert.assertTrue(attribute, e.getAttributeErrors().containsKey(attribute));
            }
        }
    }

    /** A validator whose client version lookup answers with the given version, or finds no host. */
    private static OracleRecoveryValidator validatorForClientVersion(final Integer version) throws Exception {
        ClientVersion clientVersion = new ClientVersion() {
            @Override
            public int getClientVersion(String hostName) throws HostNameDoesNotExistServiceException {
                // A null version stands for an unknown host, so the stub throws the exception the
                // lookup uses for a missing host name.
                if (version == null) {
                    throw new HostNameDoesNotExistServiceException(hostName);
                }
                return version;
            }
        };
        OracleRecoveryValidator validator = new OracleRecoveryValidator();
        // Reflection needs the field to be named exactly clientVersion; if it is renamed, every
        // version test fails with NoSuchFieldException.
        Field field = OracleRecoveryValidator.class.getDeclaredField("clientVersion");
        field.setAccessible(true);
        field.set(validator, clientVersion);
        return validator;
    }

    @Test
    public void requestNeedsTheRecoveryRequestTypeAndAttributes() throws InvalidInputException {
        OracleRecoveryValidator validator = new OracleRecoveryValidator();
        RecoveryRequest request = new RecoveryRequest();
        request.setType("recoveryRequest");
        request.setAttributes(JsonNodeFactory.instance.objectNode().put("recoveryPoint", "rp1"));
        // The accepted baseline is the lower-case type with a non-null attributes object, so each
        // rejection below differs from it in one respect.
        validator.validateInitialRecoveryRequest(request);

        assertRejected(() -> validator.validateInitialRecoveryRequest(null), 9902, null);
        RecoveryRequest wrongType = new RecoveryRequest();
        // Only the capital R differs from the accepted request, so the type check is
        // case-sensitive, and it gives 9905 rather than 9902.
        wrongType.setType("RecoveryRequest");
        wrongType.setAttributes(request.getAttributes());
        assertRejected(() -> validator.validateInitialRecoveryRequest(wrongType), 9905, null);
        RecoveryRequest nullAttributes = new RecoveryRequest();
        nullAttributes.setType("recoveryRequest");
        // A JSON null node for the attributes gets the same 9902 code as a null request.
        nullAttributes.setAttributes(NullNode.getInstance());
        assertRejected(() -> validator.validateInitialRecoveryRequest(nullAttributes), 9902, null);
    }

    @Test
    public void eachRequiredFieldIsNamedWhenMissingOrBlank() throws InvalidInputException {
        OracleRecoveryValidator validator = new OracleRecoveryValidator();

        OracleRecoveryObject recoveryObject = new OracleRecoveryObject();
        // A fresh object has no credentials, and the error is keyed by the whole "credentials"
        // attribute, not by its parts.
        assertRejected(() -> validator.validateRecoveryObject(recoveryObject), 9926, "credentials");
        Credentials credentials = new Credentials();
        credentials.setDomain("corp");
        credentials.setUserName("oracle");
        // A single space counts as blank, so the password is reported as missing.
        credentials.setPassword(" ");
        recoveryObject.setCredentials(credentials);
        assertRejected(() -> validator.validateRecoveryObject(recoveryObject), 9926, "password");
        credentials.setPassword("secret");
        // The same object is changed and validated again, so domain, user name and a non-blank
        // password are enough for acceptance.
        validator.validateRecoveryObject(recoveryObject);

        OracleAlternateRecoveryOptions options = new OracleAlternateRecoveryOptions();
        options.setDatabaseName("orcl");
        options.setOracleSID("ORCL");
        // Database name and SID are set but Oracle home is not, so only oracleHome is expected
        // among the attribute errors.
        assertRejected(() -> validator.validateAlternateRecoveryOptions(options), 9926, "oracleHome");
        assertRejected(() -> validator.validateAlternateRecoveryOptions(null), 9926, "alternateRecoveryOptions");

        // Apart from the two names and one empty string, every argument is null. The rejection
        // below names backupName, and setting only the backup name afterwards is enough to pass,
        // so the null positions are not required.
        OracleRecoveryPointDto oracleAttributes = new OracleRecoveryPointDto("orcl", "orcl", null, null, null, "", null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null);
        BaseRecoveryPointDto recoveryPoint = new BaseRecoveryPointDto("rp1", "client1", new Date(), oracleAttributes);
        assertRejected(() -> validator.validateRecoveryPointDto(recoveryPoint), 9926, "backupName");
        oracleAttributes.setBackupName("bk_1");
        validator.validateRecoveryPointDto(recoveryPoint);
    }

    @Test
    public void clientsBelowVersionNinePointOneAreRefusedUnknownVersionsPass() throws Exception {
        OracleRecoveryValidator oldClient = validatorForClientVersion(900000);
        // Version 900000 is refused with 7472, keyed by "Client Version", while 910000 passes.
        assertRejected(() -> oldClient.validateNBUVersion("client1"), 7472, "Client Version");
        validatorForClientVersion(910000).validateNBUVersion("client1");
        // Version 0 passes, as does a host the lookup cannot find, so an unknown version does not
        // block the request.
        validatorForClientVersion(0).validateNBUVersion("client1");
        validatorForClientVersion(null).validateNBUVersion("unknownHost");
    }
}
