package com.cyvira.webui.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.rbac.jwt.parse.InvalidJwtException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.jwt.parse.TokenParser;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webui.dto.PreferencesDto;
import com.cyvira.webui.exception.BadRequestException;
import com.cyvira.webui.model.UserPrefsParameter;
import com.cyvira.webui.resource.PreferenceResource;
import com.cyvira.webui.resource.PreferenceResources;
import com.cyvira.webui.resource.UserPreferencesResourceAssembler;
import com.cyvira.webui.service.UserPreferencesService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes resources for CRUD operations on User Preferences.
 *
 */
@RestController
@RequestMapping("/wui")
public class UserPreferencesController {

    public UserPreferencesController() {
    }

    /**
     * Sets the resource assembler to be used by the controller.
     * @param resourceAssembler
     */
    public void setUserPreferencesResourceAssembler(UserPreferencesResourceAssembler resourceAssembler) {
        this.resourceAssembler = resourceAssembler;  
    }
    
    /**
     * This is the end point to provide all user preferences of logged in user.
     * Generates all user preferences response for all logged in user.
     * @param sparseFieldNames Name of all comma separated value fields to be returned in result; if null all values are returned.
     */
    @GetMapping(value = "/preferences", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public @ResponseBody ResponseEntity<PreferenceResources> getAllPreferences(
            @RequestParam(value = "fields[preference]", required = false) List<String> sparseFieldNames,
            HttpServletRequest request) throws Exception {

        // The caller's identity comes only from the bearer token, never from the URL or the body.
        // A token that fails to parse ends the request with InvalidJwtException before anything is
        // read.
        UserPrefsParameter dtoArg = extractUserDomainNameFromJWT(HeaderUtility.readBearerToken(request));

        LOGGER.info(LOG_PREFIX + "Fetching all user preferences for user: " + dtoArg.getUserName() + '@' + dtoArg.getUserDomain());

        PreferencesDto prefsDto = null;
        // An empty fields list is treated the same as a missing one, so all preferences are
        // returned.
        prefsDto = fetchUserPrefsDto(sparseFieldNames, dtoArg);

        // Build a list of user preferences dto only so that PreferenceResources can be built.
        List<PreferencesDto> prefsDtoList = new ArrayList<>(Arrays.asList(prefsDto));
        PreferenceResources preferenceResources = new PreferenceResources(prefsDtoList);

        return new ResponseEntity<>(preferenceResources, new HttpHeaders(), HttpStatus.OK);
    }


    /**
     * This is the end point to provide all user preferences of logged in user.
     * The user given in the path, if any, must match the logged in user.
     * @param parameter Username and domain of the user whose preferences are to be fetched.
     * @param sparseFieldNames Name of all comma separated value fields to be returned in result; if null all values are returned.
     */
    @GetMapping(value = "/preferences/{parameter}", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public @ResponseBody ResponseEntity<PreferenceResource> getAllPreferenceForAUser(
            @PathVariable Optional<String> parameter,
            @RequestParam(value = "fields[preference]", required = false) List<String> sparseFieldNames, 
            HttpServletRequest request) throws Exception {

        UserPrefsParameter dtoArg = extractUserDomainNameFromJWT(HeaderUtility.readBearerToken(request));

        LOGGER.info(LOG_PREFIX + "Fetching all user preferences for user: " + dtoArg.getUserName() + '@' + dtoArg.getUserDomain());

        // The path segment is optional. When it is absent, the request acts on the token's user
        // without any comparison.
        verifyCredentialsMatch(parameter, dtoArg);

        PreferencesDto prefsDto = null;
        prefsDto = fetchUserPrefsDto(sparseFieldNames, dtoArg);

        PreferenceResource preferenceResource = new PreferenceResource(prefsDto);
        // The assembler adds the links. createPreferences later reads the "self" link from here.
        preferenceResource = resourceAssembler.toResource(preferenceResource);

        return new ResponseEntity<>(preferenceResource, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This endpoint is used to create end-user preferences for the user identified by the JWT.
     * @param preferenceResource
     */
    @PostMapping(value = "/preferences", consumes = "application/json", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public @ResponseBody ResponseEntity<PreferenceResource> createPreferences(@RequestBody PreferenceResource preferenceResource, HttpServletRequest req) throws Exception {

        UserPrefsParameter dtoArg = extractUserDomainNameFromJWT(HeaderUtility.readBearerToken(req));

        LOGGER.info(LOG_PREFIX + "Creating user preferences for user: " + dtoArg.getUserName() + '@' + dtoArg.getUserDomain());

        PreferencesDto userPrefsDTO = userPreferencesService.createPreference(dtoArg, preferenceResource);

        PreferenceResource usePrefsResource = new PreferenceResource(userPrefsDTO);
        usePrefsResource = resourceAssembler.toResource(usePrefsResource);
        HttpHeaders httpHeaders = new HttpHeaders();            

        // Adding for HATEOAS
        Link link = usePrefsResource.getLink("self");
        // The Location header is set only when the assembler produced a "self" link. Otherwise the
        // 201 response goes out without it.
        if (link != null) {
            httpHeaders.setLocation(URI.create(link.getHref()));
        }

        return new ResponseEntity<>(usePrefsResource, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * This end-point will be used to update the preference of logged in user.
     * It will take a JSON as an input.
     * @param parameter Username and domain of the user whose preferences are to be updated.
     * @param preferenceResource
     */
    @PatchMapping(value = "/preferences/{parameter}", consumes = "application/json", produces = { "application/json",
            "application/vnd.cyvira+json" })
    public @ResponseBody ResponseEntity<PreferenceResource> updatePreferences(
            @PathVariable String parameter,
            @RequestBody @Valid PreferenceResource preferenceResource, HttpServletRequest request) throws Exception{

        UserPrefsParameter dtoArg = extractUserDomainNameFromJWT(HeaderUtility.readBearerToken(request));

        LOGGER.info(LOG_PREFIX + "Updating user preferences for user: " + dtoArg.getUserName() + '@' + dtoArg.getUserDomain());

        // Both the path segment and the prefId in the body must name the token's user. A mismatch
        // in either one rejects the update before the service is called.
        verifyCredentialsMatch(parameter, preferenceResource.getData().getPrefId(), dtoArg);

        PreferencesDto userPrefsDTO = userPreferencesService.updatePreference(dtoArg, preferenceResource);

        PreferenceResource resource = new PreferenceResource(userPrefsDTO);
        resource = resourceAssembler.toResource(resource);

        return new ResponseEntity<>(resource, new HttpHeaders(), HttpStatus.OK);
    }


    /**
     * This endpoint deletes the user Preferences for the currently logged in user.
     * @param parameter Username and domain of the user whose preferences are to be deleted.
     */
    @DeleteMapping(value = { "/preferences/{parameter}", "/preferences" }, produces = { "application/json",
            "application/vnd.cyvira+json" })
    public @ResponseBody ResponseEntity<?> deleteAllPreferences(
            @PathVariable Optional<String> parameter,
            HttpServletRequest req) throws Exception {

        UserPrefsParameter dtoArg = extractUserDomainNameFromJWT(HeaderUtility.readBearerToken(req));

        LOGGER.info(LOG_PREFIX + "Deleting all user preferences for user: "+dtoArg.getUserName() + '@' + dtoArg.getUserDomain());

        verifyCredentialsMatch(parameter, dtoArg);

        userPreferencesService.deletePreferences(dtoArg);

        // Both mappings share this method. A bare /preferences deletes the token user's
        // preferences without any path check.
        return new ResponseEntity<>(null, null, HttpStatus.NO_CONTENT);
    }

    /**
     * Returns whatever the service returns. It may be null, and callers wrap it without checking.
     */
    private PreferencesDto fetchUserPrefsDto(List<String> sparseFieldNames, UserPrefsParameter userPrefsParameter) {
        PreferencesDto prefsDto = null;

        if (sparseFieldNames != null && !sparseFieldNames.isEmpty()) {
            prefsDto = userPreferencesService.getPreferencesBySparseFieldSet(userPrefsParameter, sparseFieldNames);
        } else {
            prefsDto = userPreferencesService.getAllPreferences(userPrefsParameter);
        }

        return prefsDto;
    }

    /**
     * Re-throws a parse failure with a new message and the original exception as its cause. The
     * raw token is not logged.
     */
    private UserPrefsParameter extractUserDomainNameFromJWT(String jwt) throws InvalidJwtException {
        NBUAuthorizationContext nbuToken = null;

        try {
            TokenInfo info = new TokenInfo();
            info.setToken(jwt);
            info.setAzToken(jwt);
            nbuToken = tokenParser.parseSessionJwt(info);
        } catch (InvalidJwtException e) {
            LOGGER.info(LOG_PREFIX + "Error while parsing JWT");
            throw new InvalidJwtException("Error parsing jwt: " , e);
        }

        String subject = nbuToken.getSubject();

        // The subject is split on ':' with at most three parts, so any colons after the second
        // stay inside the third part, which is ignored. A subject without ':' has only one part
        // and makes token[1] throw ArrayIndexOutOfBoundsException. The constructor gets token[0]
        // first and token[1] second, the same order extractUserDomainName uses for (domain, name).
        String token[] = subject.split(":",3);

        return new UserPrefsParameter(token[0], token[1]);
    }


    private UserPrefsParameter extractUserDomainName(String parameter) {
        UserPrefsParameter userPrefsParameter = null;

        if (parameter != null && !parameter.isEmpty()) {

            // "alice@corp" gives name "alice" and domain "corp". With no '@', or with more than
            // one, the domain stays empty and only the first piece is taken as the name. For
            // example "a@b@c" gives name "a". A string made only of '@' produces an empty array,
            // and values[0] then throws.
            String values[] = parameter.split("@");
            String userDomain = "";
            String userName = "";

            if (values.length == 2) {
                userName = values[0];
                userDomain = values[1];
            } else {
                userName = values[0];
            }

            LOGGER.info(LOG_PREFIX + "Successfully extracted username and domainname from URL parameter");
            // The constructor takes the domain first and the name second, which matches the order
            // used for the JWT subject, so equals compares like with like.
            userPrefsParameter = new UserPrefsParameter(userDomain, userName);
        }

        // Returns null for a null or empty parameter. That null never equals the JWT value, so a
        // verification that receives it rejects the request.
        return userPrefsParameter;
    }

    private void verifyCredentialsMatch(Optional<String> parameter, UserPrefsParameter userPrefsParameterFromJwt) {
        if (parameter.isPresent()) {
            UserPrefsParameter userPrefsParameterFromURL = extractUserDomainName(parameter.get());

            // The check relies on UserPrefsParameter.equals comparing both user name and domain.
            if (!userPrefsParameterFromJwt.equals(userPrefsParameterFromURL)) {
                throw new BadRequestException("User Name or Domain passed in the URL does not match JWT");
            }
        }
    }

    /**
     * The PATCH path variable is mandatory, so this overload always compares. It does not skip the
     * check the way the Optional version does.
     */
    private void verifyCredentialsMatch(String parameter, String idFromRequestResource, UserPrefsParameter userPrefsParameterFromJwt) {
        UserPrefsParameter userPrefsParameterFromURL = extractUserDomainName(parameter);
        UserPrefsParameter userPrefsParameterFromRequestBody = extractUserDomainName(idFromRequestResource);

        if (!userPrefsParameterFromJwt.equals(userPrefsParameterFromURL) ||
                !userPrefsParameterFromJwt.equals(userPrefsParameterFromRequestBody)) {
            throw new BadRequestException("User Name or Domain passed in the URL or the request body does not match JWT");
        }
    }

    // -- NBUAuthorizationContextParser Object --
    @Autowired
    private TokenParser tokenParser;

    // -- Instance Data Members --
    @Autowired
    private UserPreferencesResourceAssembler resourceAssembler;

    @Autowired
    private UserPreferencesService userPreferencesService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(UserPreferencesController.class);

    private static final String LOG_PREFIX = UserPreferencesController.class.getName() + " ";
}
