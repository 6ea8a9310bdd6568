package com.cyvira.config.paf.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.InconsistentStateException;
import com.cyvira.config.paf.dto.PafServiceRegistrationRequestDto;
import com.cyvira.config.paf.dto.PafServiceRegistrationResponseDto;
import com.cyvira.config.paf.service.PafManagementService;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paf.infra.dto.PafNotifyStateRequestDto;
import com.cyvira.paf.infra.dto.PafNotifyStateResponseDto;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * PAF controller.
 * <p>
 * It handles the registration of an NBUICS host as a PAF service and NBUICS' PAF service state notifications.
 *
 */
@RestController("pafRegistrationController")
@RequestMapping("/config/paf")
public class PafController {
    private final static ILogger LOGGER = LoggerFactory.getLogger(PafController.class);
    protected static final String PAF_REGISTRATION_API = "/register-paf-host/{id}";
    private final MessageSource messageSource;

    /**
     * PAF Service.
     */
    private final PafManagementService pafService;

    /**
     * Lock allowing only one registration to run at a time.
     */
    private static final Lock REGISTRATION_LOCK = new ReentrantLock();

    @Autowired
    public PafController(final PafManagementService pafManagementServiceService, final MessageSource messageSource) {
        this.pafService = pafManagementServiceService;
        this.messageSource = messageSource;
    }

    /**
     * Handles the PAF registration of a host.
     *
     * @param id host id
     * @param pafServiceRegistrationRequestDto request
     * @return PAF service registration response
     * @throws BadRequestException for invalid requests
     * @throws IOException for I/O failures
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "PAF"})
    @RequiresOperations(@RequiresOperation(operation = {"OPERATIONS", "UPDATE"}))
    @PutMapping(value = PafController.PAF_REGISTRATION_API, consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<PafServiceRegistrationResponseDto> registerPafService(
            @PathVariable final String id,
            @Valid @RequestBody final PafServiceRegistrationRequestDto pafServiceRegistrationRequestDto) throws BadRequestException, IOException {
        // tryLock does not wait: a second registration arriving while one runs gets 409 at once
        // instead of queuing.
        if (!REGISTRATION_LOCK.tryLock()) {
            final PafServiceRegistrationResponseDto response = new PafServiceRegistrationResponseDto();
            final LocalizableMessage msg = new LocalizableMessage("config.paf.registration.in.progress");

            response.setMessage(msg.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
            LOGGER.info("Received NBUICS registration request when one was already running.");

            // Returns before the try block, so unlock is never called for a lock this thread does
            // not hold.
            return new ResponseEntity<>(response, HttpStatus.CONFLICT);
        }

        // The lock is released in finally on every exit path, including BadRequestException and
        // IOException, which propagate to the caller.
        try {
            upsertPafServiceRegistrationRequest(id, pafServiceRegistrationRequestDto);
        } catch(InconsistentStateException ex) {
            final PafServiceRegistrationResponseDto response = new PafServiceRegistrationResponseDto();
            // The exception's localized text is used as the message key, so it is looked up again
            // in the message source.
            final LocalizableMessage msg = new LocalizableMessage(ex.getLocalizedMessage());

            response.setMessage(msg.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));

            // An inconsistent state is reported as 202 Accepted with a message, not as an error.
            return new ResponseEntity<>(response, HttpStatus.ACCEPTED);
        } finally {
            REGISTRATION_LOCK.unlock();
        }

        // A successful registration returns 204 with no body.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Saves the PAF host through the PAF service.
     *
     * @param id host id
     * @param pafServiceRegistrationRequestDto request.
     * @throws BadRequestException for invalid requests
     * @throws InconsistentStateException for inconsistent state
     */
    private void upsertPafServiceRegistrationRequest(final String id, final PafServiceRegistrationRequestDto pafServiceRegistrationRequestDto)
            throws BadRequestException, InconsistentStateException, IOException {
        // Runs while REGISTRATION_LOCK is held, so only one save runs at a time in this JVM.
        pafService.savePafHost(id, pafServiceRegistrationRequestDto);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("NBUICS host registered: " + pafServiceRegistrationRequestDto.getHostname());
        }
    }

    /**
     * Handles PAF Service State Notification.
     *
     * @param pafNotifyStateRequestDto PAF Service State Notification
     * @return PAF State Notification Response
     * @throws BadRequestException  for invalid requests
     */
    @PostMapping(
            value = "/notify-state",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<PafNotifyStateResponseDto> pafServiceNotifyState(
            @Valid @RequestBody PafNotifyStateRequestDto pafNotifyStateRequestDto)
            throws BadRequestException {
        // Takes no registration lock, so state updates can run concurrently with a registration.
        // It also declares no RBAC annotations, unlike the registration endpoint.
        PafNotifyStateResponseDto responseDto = handlePafNotifyStateRequest(pafNotifyStateRequestDto);
        return new ResponseEntity<>(responseDto, HttpStatus.OK);
    }


    /**
     * Update the PAF service state.
     *
     * @param pafNotifyStateRequestDto paf notify state request dto
     * @return  response dto
     * @throws BadRequestException for invalid requests
     */
    private PafNotifyStateResponseDto handlePafNotifyStateRequest(PafNotifyStateRequestDto pafNotifyStateRequestDto)
            throws BadRequestException {
        PafNotifyStateResponseDto responseDto = pafService.updatePafState(pafNotifyStateRequestDto);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("NBUICS State Updated: " + pafNotifyStateRequestDto.getPafState());
        }
        return responseDto;
    }
}
