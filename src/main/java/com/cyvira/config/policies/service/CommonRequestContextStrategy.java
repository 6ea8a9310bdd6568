/*
 * Supplies the base validation for policy requests as two template methods that provider-specific
 * strategies extend by overriding empty hooks. validateDto runs the pre-hook, then the keyword and
 * alternate client hostname checks on the policy attributes, then the post-hook, and stops at the
 * first exception thrown. validateDtoClients runs its own pre-hook, then a duplicate-client check
 * whose case sensitivity comes from the injected service properties, then its post-hook.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.service.properties.PolicyServiceProperties;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("commonRequestBean")
public class CommonRequestContextStrategy implements RequestContextStrategy {

    /**
     * Letters, digits, space and most ASCII punctuation; double quote, apostrophe and backslash
     * are not in the set, and neither are tabs or non-ASCII characters.
     */
    private static final String LEGAL_KEYWORD_PHRASE_CHARS
        = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        + "0123456789 !#$%&()*+,-./:;<=>?@[]^_`{|}~";

    @Autowired
    private PolicyServiceProperties policyServiceProperties;

    /**
     * Empty hook for subclasses, run before any base check.
     */
    protected void preValidateDto(PolicyDto policy) throws BadRequestException,
            InvalidInputException{

    }

    @Override
    public void validateDto(PolicyDto policyDto) throws BadRequestException, InvalidInputException {
        this.preValidateDto(policyDto);
        validateKeywordPhrase(policyDto);
        validateAlternateClientHostname(policyDto);
        postValidateDto(policyDto);
    }

    protected void postValidateDto(PolicyDto policy) throws BadRequestException,
            InvalidInputException{

    }
    
    /**
     * A null attributes object or a null keyword skips the check; an empty keyword passes because
     * it holds no illegal character.
     */
    private void validateKeywordPhrase(PolicyDto policyDto) throws BadRequestException {
        if (policyDto.getAttributes() == null) {
            return;
        }
        String keyword = policyDto.getAttributes().getKeyword();
        if (keyword == null) {
            return;
        }
        // Non-ASCII characters are not allowed
        //  Subset of ASCII that is legal in a keyword phrase is defined in
        //  LEGAL_KEYWORD_PHRASE_CHARS. This excludes special, control,
        //  and multibyte Unicode characters.
        if (!StringUtils.containsOnly(keyword, LEGAL_KEYWORD_PHRASE_CHARS)) {
            // Collects every offending character in order, repeats included, so a keyword with two
            // tabs reports both tabs in the localized message.
            StringBuilder chars = new StringBuilder();
            for (int i = 0; i < keyword.length(); i++) {
                char c = keyword.charAt(i);
                if (!LEGAL_KEYWORD_PHRASE_CHARS.contains(String.valueOf(c))) {
                    chars.append(c);
                }
            }

            throw new BadRequestException(8961,
                    new LocalizableMessage("config.policies.error.keywordInvalidCharacter",
                            new String[] {chars.toString()}));
        }
    }

    private void validateAlternateClientHostname(PolicyDto policyDto) throws BadRequestException {
        if (policyDto.getAttributes() == null) {
            return;
        }
        String alternateClientHostname = policyDto.getAttributes()
                .getAlternateClientHostname();
        if (alternateClientHostname == null) {
            return;
        }
        // An empty string is rejected while null is not, so a request may omit the hostname but
        // may not send it blank.
        if (alternateClientHostname.isEmpty()) {
            throw new BadRequestException(8961
                    , new LocalizableMessage("config.policies.error.alternateClientEmpty"));
        }
        // Only the space character is checked here; tabs and other whitespace pass.
        if (alternateClientHostname.contains(" ")) {
            throw new BadRequestException(8961
                    , new LocalizableMessage("config.policies.error.alternateClientSpaces"));
        }
    }

    protected void preValidateDtoClients(PolicyDto policy) throws BadRequestException{

    }

    @Override
    public void validateDtoClients(PolicyDto policyDto) throws BadRequestException {
        this.preValidateDtoClients(policyDto);
        // Duplicate detection is delegated, and a configuration flag decides whether hostnames are
        // compared ignoring case.
        PolicyValidationUtils.validateNoDuplicateClients(policyDto
                , policyServiceProperties.getCaseInsensitiveHostnameValidation());
        postValidateDtoClients(policyDto);
    }

    protected void postValidateDtoClients(PolicyDto policy) throws BadRequestException{

    }
}
