/*
 * Checks TrustedMasterServerControllerValidator on its own, without the web app. Each test builds
 * a DTO with dto() from a root CA type and an authentication type, then fills in some fields.
 * badFields runs validate and turns either a pass or a BadRequestException into the set of
 * attribute names that failed. Because whole sets are compared, a validator that reports only its
 * first missing field, or one field too many, fails the test.
 */
package com.cyvira.config.servers.validator;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.servers.dto.AuthenticationType;
import com.cyvira.config.servers.dto.RootCaType;
import com.cyvira.config.servers.dto.TrustedMasterServerDto;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * The request check of adding and changing a trusted primary server: what each root CA and
 * authentication type requires, all missing fields reported at once under their names.
 */
public class TrustedMasterServerControllerValidatorTest {

    private final TrustedMasterServerControllerValidator validator = new TrustedMasterServerControllerValidator();

    private static TrustedMasterServerDto dto(RootCaType ca, AuthenticationType auth) {
        TrustedMasterServerDto dto = new TrustedMasterServerDto();
        dto.setRootCAType(ca);
        dto.setAuthenticationType(auth);
        return dto;
    }

    /**
     * A pass gives the empty set. A refusal must carry error code 8961 before its field names
     * count, so a refusal with any other code fails here rather than being read as field errors.
     * The attribute keys are copied into a HashSet, which the tests compare against HashSet and
     * singleton sets.
     */
    private Set<String> badFields(TrustedMasterServerDto dto) {
        try {
            validator.validate(dto);
            return Collections.emptySet();
        } catch (BadRequestException e) {
            Assert.assertEquals(8961, e.getErrorCode());
            return new HashSet<>(e.getAttributeErrors().keySet());
        }
    }

    @Test
    public void credentialAuthenticationNeedsFingerprintUserPasswordAndDomain() {
        TrustedMasterServerDto complete = dto(RootCaType.NBCA, AuthenticationType.CREDENTIAL);
        complete.setFingerprint("AB:CD");
        complete.setUserName("admin");
        complete.setPassword("secret");
        complete.setDomainName("example");
        Assert.assertEquals(Collections.emptySet(), badFields(complete));

        TrustedMasterServerDto partial = dto(RootCaType.NBCA, AuthenticationType.CREDENTIAL);
        partial.setFingerprint("AB:CD");
        // A password of only spaces is reported as missing, like the unset userName and
        // domainName; the fingerprint is set, so it is absent from the expected set.
        partial.setPassword("   ");
        Assert.assertEquals(new HashSet<>(Arrays.asList("userName", "password", "domainName")), badFields(partial));
    }

    @Test
    public void tokenAuthenticationNeedsFingerprintAndToken() {
        TrustedMasterServerDto token = dto(RootCaType.NBCA, AuthenticationType.TOKEN);
        // A userName does not satisfy TOKEN authentication: only fingerprint and
        // authorizationToken are expected as missing.
        token.setUserName("ignored");
        Assert.assertEquals(new HashSet<>(Arrays.asList("fingerprint", "authorizationToken")), badFields(token));

        token.setFingerprint("AB:CD");
        token.setAuthorizationToken("TOKEN1");
        Assert.assertEquals(Collections.emptySet(), badFields(token));
    }

    @Test
    public void rootCaTypeDecidesWhetherAuthenticationIsChecked() {
        // NBCA without an authentication type reports authenticationType, ECA without one passes,
        // and a missing root CA type reports only rootCAType even though the TOKEN fields are
        // unset.
        Assert.assertEquals(Collections.singleton("authenticationType"), badFields(dto(RootCaType.NBCA, null)));
        Assert.assertEquals(Collections.emptySet(), badFields(dto(RootCaType.ECA, null)));
        Assert.assertEquals(Collections.singleton("rootCAType"), badFields(dto(null, AuthenticationType.TOKEN)));
    }
}
