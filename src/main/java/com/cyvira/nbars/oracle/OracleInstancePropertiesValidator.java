/*
 * Composable checks on OracleInstanceProperties: each static factory returns a function giving
 * TRUE when one field is present, and and() chains them with short-circuiting. The credential
 * checks reach through nested objects without null tests. They therefore need the credentials
 * object and the nested credential set they read to be non-null. Putting isCredentialProvided
 * first in an and() chain keeps them from running when the top-level credentials are missing.
 */
package com.cyvira.nbars.oracle;

import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

public interface OracleInstancePropertiesValidator extends Function<OracleInstanceProperties, Boolean> {
    static OracleInstancePropertiesValidator isValidOverrideTnsAdmin() {
        return oracleInstanceProperties -> {
            // Only null fails here, so an empty string passes, unlike the group check below, which
            // uses isNotEmpty.
            return null != oracleInstanceProperties.getOverrideTnsAdmin();
        };
    }

    static OracleInstancePropertiesValidator isValidInstanceGroup() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getInstanceGroup());
        };
    }

    static OracleInstancePropertiesValidator isInstanceStateProvided() {
        return oracleInstanceProperties -> {
            return Objects.nonNull(oracleInstanceProperties.getState());
        };
    }

    static OracleInstancePropertiesValidator isCredentialProvided() {
        return oracleInstanceProperties -> {
            return Objects.nonNull(oracleInstanceProperties.getOracleInstanceCredentials());
        };
    }

    /**
     * Both this username check and the password check read the Unix fields. The Windows domain
     * check is separate.
     */
    static OracleInstancePropertiesValidator isOperatingSystemUserNameProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixUsername());
        };
    }

    static OracleInstancePropertiesValidator isOperatingSystemPasswordProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixPassword());
        };
    }

    static OracleInstancePropertiesValidator isOperatingSystemWindowsDomainProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getWinDomainName());
        };
    }

    static OracleInstancePropertiesValidator isOracleInstanceUserNameProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getOracleCredentials().getOracleUsername());
        };
    }

    static OracleInstancePropertiesValidator isOracleInstancePasswordProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getOracleCredentials().getOraclePassword());
        };
    }

    static OracleInstancePropertiesValidator isOracleTnsProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getOracleCredentials().getOracleTNS());
        };
    }

    /**
     * Uses a null check, so an empty RMAN username passes, matching how the util writes RmanUser.
     * The RMAN TNS check behaves the same, while the RMAN password check rejects empty text.
     */
    static OracleInstancePropertiesValidator isRMANUserNameProvided() {
        return oracleInstanceProperties -> {
            return Objects.nonNull(oracleInstanceProperties.getOracleInstanceCredentials().getRmanCredentials().getRmanUsername());
        };
    }

    static OracleInstancePropertiesValidator isRMANPasswordProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getRmanCredentials().getRmanPassword());
        };
    }

    static OracleInstancePropertiesValidator isRMANTnsProvided() {
        return oracleInstanceProperties -> {
            return Objects.nonNull(oracleInstanceProperties.getOracleInstanceCredentials().getRmanCredentials().getRmanTNS());
        };
    }

    static OracleInstancePropertiesValidator isOracleWalletCredentialProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getOracleWalletCredentials().getOracleWalletPath());
        };
    }

    static OracleInstancePropertiesValidator isOracleWalletTNSProvided() {
        return oracleInstanceProperties -> {
            return StringUtils.isNotEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getOracleWalletCredentials().getOracleWalletTNS());
        };
    }

    /**
     * Applies this check first and calls other only when it passed. For example,
     * isCredentialProvided().and(isOracleInstanceUserNameProvided()) on properties with null
     * credentials returns false without reaching the username check, which would otherwise throw a
     * NullPointerException.
     */
    default OracleInstancePropertiesValidator and(OracleInstancePropertiesValidator other) {
        return (oracleInstanceProperties) -> {
            boolean result = this.apply(oracleInstanceProperties);
            return result ? other.apply(oracleInstanceProperties) : Boolean.valueOf(result);
        };
    }
}
