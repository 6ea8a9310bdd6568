/*
 * Spring component that registers and unregisters domain objects with the access-control service.
 * Each method first turns the object into registration data with the supplied function; the
 * configurer's per-object functions also write the access-control id back onto the object. It then
 * wraps the object and its handlers in a callback and hands both to the object registration
 * service obtained from the injected AccessControl. Results come back only through that callback.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxAccessControlRegistrationService<T extends Authorizable> {
    @Autowired
    private AccessControl accessControl;

    public static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAccessControlRegistrationService.class);

    public void register(T objectToRegister, Function<T, ObjectRegistrationDataDto> registrationMethod,
                         NtnxObjectRegistrationSuccessHandler<T> successHandler, NtnxObjectRegistrationFailureHandler<T>
                                 failureHandler, List<String> initialOwnerRoles) {

        // Builds the payload {"initialOwnerRoles": [...]} as a JSON tree; a null role list becomes
        // a JSON null value.
        Map<String, Object> rbacAttributes = new HashMap<>();
        rbacAttributes.put("initialOwnerRoles", initialOwnerRoles);

        ObjectMapper mapper = new ObjectMapper();
        JsonNode jsonAttributes = mapper.convertValue(rbacAttributes, JsonNode.class);

        ObjectRegistrationDataDto registrationDataDto = registrationMethod.apply(objectToRegister);
        // This replaces whatever access-control attributes the registration function set with the
        // owner-roles node.
        registrationDataDto.setAccessControlAttributes(jsonAttributes);

        ObjectRegistrationCallback registrationCallback =
                new AccessControlRegistrationCallback<>(objectToRegister, successHandler, failureHandler);

        this.accessControl.getObjectRegistrationService().register(registrationDataDto, registrationCallback);
    }

    /**
     * Same flow without owner roles, so the attributes set by the registration function are sent
     * unchanged.
     */
    public void register(T objectToRegister, Function<T, ObjectRegistrationDataDto> registrationMethod,
                         NtnxObjectRegistrationSuccessHandler<T> successHandler,
                         NtnxObjectRegistrationFailureHandler<T> failureHandler) {
        ObjectRegistrationDataDto registrationDataDto = registrationMethod.apply(objectToRegister);
        ObjectRegistrationCallback registrationCallback =
                new AccessControlRegistrationCallback<>(objectToRegister, successHandler, failureHandler);

        this.accessControl.getObjectRegistrationService().register(registrationDataDto, registrationCallback);
    }

    public void unRegister(T objectToUnRegister, Function<T, ObjectRegistrationDataDto> registrationMethod,
                           NtnxObjectUnRegistrationSuccessHandler<T> successHandler,
                           NtnxObjectUnRegistrationFailureHandler<T> failureHandler) {

        // The DTO is rebuilt with a function of the kind used at registration, so the namespace
        // sent for removal matches the registered one only if the object's identifying fields are
        // unchanged.
        ObjectRegistrationDataDto registrationDataDto = registrationMethod.apply(objectToUnRegister);
        ObjectRemovalCallback unRegistrationcallback =
                new AccessControlUnregistrationCallback<>(objectToUnRegister, successHandler, failureHandler);

        this.accessControl.getObjectRegistrationService().unregister(registrationDataDto, unRegistrationcallback);
    }
}
