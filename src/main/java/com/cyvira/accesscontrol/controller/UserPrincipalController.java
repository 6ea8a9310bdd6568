/*
 * Serves the roles assigned to one user principal at
 * /access-control/user-principals/{subjectIdentifier}/roles. The handler checks the meta parameter
 * and turns the path string into a UserPrincipalDto. It then asks PrincipalService for that
 * principal's roles, localizes them per meta, and returns 200.
 */
package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.service.PrincipalService;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("accessControlUserPrincipalController")
@RequestMapping("/access-control/user-principals")
public class UserPrincipalController extends BaseController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(UserPrincipalController.class);

    @Autowired
    private PrincipalService principalService;

    @GetMapping(value = "/{subjectIdentifier}/roles",
                produces = {MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<RoleDto>> getUserRoles(
                            @PathVariable String subjectIdentifier,
                            @RequestParam(value = "meta", required = false) String meta)
            throws InvalidInputException, NotInRepositoryException {
        // Meta is checked first, so a request with both a bad meta value and a malformed
        // identifier fails on meta.
        validateMetaParameter(meta);
        UserPrincipalDto userPrincipalDto;
        // The UserPrincipalDto constructor rejects a malformed identifier with
        // IllegalArgumentException. That is mapped to InvalidInputException, with the raw
        // identifier as the message argument, so the client sees which value was refused.
        try {
            userPrincipalDto = new UserPrincipalDto(subjectIdentifier);
        } catch (IllegalArgumentException ex) {
            LOGGER.error("Principal invalid format.");

            throw new InvalidInputException(
                    new LocalizableMessage(
                            "accesscontrol.error.principal.InvalidFormat", new String[] {subjectIdentifier }));
        }

        // The result is a plain unpaged list. localize is called for its effect on the list, since
        // its return value is not used.
        List<RoleDto> userRoles = principalService.getRolesForPrincipal(userPrincipalDto);

        resourceAssembler.localize(userRoles,meta);

        return new ResponseEntity<>(userRoles, new HttpHeaders(), HttpStatus.OK);

    }

}
