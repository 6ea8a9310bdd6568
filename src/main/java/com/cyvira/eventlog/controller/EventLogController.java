/*
 * REST endpoints under /eventlog for reading and adding notifications, and for reading, creating,
 * updating and deleting messages. Each handler is guarded by the namespace and operation its
 * annotations name, delegates to EventLogService (or EventCleanupService for delete), then stamps
 * each returned record with a "self" link built by getSelfLink. The two list endpoints share one
 * pagination flow: build a LimitOffsetPageRequest, fetch a page, reject an offset past the last
 * element, record the total count, and wrap the page with PageWrapper.
 */
package com.cyvira.eventlog.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.eventlog.dto.messages.MessagesDto;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsResponseDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;
import com.cyvira.eventlog.service.EventCleanupService;
import com.cyvira.eventlog.service.EventLogService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.Arrays;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping(value = "/eventlog")
public class EventLogController {

    private final EventLogService eventLogService;
    private final EventCleanupService eventCleanupService;
    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogController.class);

    @Autowired
    public EventLogController(
            EventLogService eventLogService,
            EventCleanupService eventCleanupService) {
        this.eventLogService = eventLogService;
        this.eventCleanupService = eventCleanupService;
    }

    /**
     * Guarded by the NOTIFICATIONS namespace and VIEW operation. Query parameters use JSON:API
     * style names (page[limit], page[offset]) and default to 10 per page from offset 0, sorted by
     * createdDateTime; by JSON:API convention the leading minus means descending.
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "EVENTLOGS", "NOTIFICATIONS"})
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/notifications", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<EventsResponseDto>>> getEvents(@RequestParam(name = "filter", defaultValue = "", required = false) String filter, @RequestParam(name = "page[limit]", defaultValue = "10", required = false) Integer pageLimit, @RequestParam(name = "page[offset]", defaultValue = "0", required = false) Integer pageOffset, @RequestParam(name = "sort", defaultValue = "-createdDateTime", required = false) String sort) throws InvalidInputException {
        LimitOffsetPageRequest pageRequest;
        // The page request is built before the query and later receives the total count, so the
        // same object carries both the requested window and the result size into PageWrapper.
        pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        Page<EventsResponseDto> notificationsList = this.eventLogService.getEvents(filter, pageRequest);

        // Each record's link filters the current request path by that record's id.
        notificationsList.getContent().forEach((record) -> {
            record.addLink("self", this.getSelfLink(record.getId()));
        });
        // An offset is accepted only if it points at an existing element. Offset 0 is always
        // accepted, so an empty result still returns 200. Example: with 5 total elements, offset 4
        // passes (5 < 5 is false) and offset 5 throws (5 < 6).
        if (pageOffset != 0 && notificationsList.getTotalElements() < (long)(pageOffset + 1)) {
            throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
        } else {
            // Set before PageWrapper.of so the wrapper can report the full count of matches
            // alongside this page.
            pageRequest.setTotalCount(notificationsList.getTotalElements());

            // When the filter matches exactly one notification, the current call stack is written
            // to the debug log one frame per line.
            if (notificationsList.getTotalElements() == 1L) {
                StackTraceElement[] trace = Thread.currentThread().getStackTrace();
                LOGGER.debug("Got a count of one ...");
                Arrays.stream(trace).forEach((e) -> {
                    LOGGER.debug("\tat " + e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")");
                });
            }

            return new ResponseEntity(PageWrapper.of(notificationsList, pageRequest, filter), HttpStatus.OK);
        }
    }

    /**
     * Same flow as getEvents, applied to messages and guarded by the MESSAGES namespace, without
     * the single-result stack logging.
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "EVENTLOGS", "MESSAGES"})
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/messages", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<MessagesDto>>> getMessages(@RequestParam(name = "filter", defaultValue = "", required = false) String filter, @RequestParam(name = "page[limit]", defaultValue = "10", required = false) Integer pageLimit, @RequestParam(name = "page[offset]", defaultValue = "0", required = false) Integer pageOffset, @RequestParam(name = "sort", defaultValue = "-createdDateTime", required = false) String sort) throws InvalidInputException {
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        Page<MessagesDto> messagesDtos = this.eventLogService.getMessages(filter, pageRequest);

        messagesDtos.getContent().forEach((record) -> {
            record.addLink("self", this.getSelfLink(record.getId()));
        });
        if (pageOffset != 0 && messagesDtos.getTotalElements() < (long)(pageOffset + 1)) {
            throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
        } else {
            pageRequest.setTotalCount(messagesDtos.getTotalElements());
            return new ResponseEntity(PageWrapper.of(messagesDtos, pageRequest, filter), HttpStatus.OK);
        }
    }

    /**
     * Accepts a JSON array of events checked by bean validation. The service returns short
     * response records, each is given a self link, and the reply is 201 Created.
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "EVENTLOGS", "NOTIFICATIONS"})
    @RequiresOperation(operation = {"OPERATIONS", "ADD"})
    @PostMapping(value = "/notifications", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<EventsShortResponseDto>> addEvents(@RequestBody @Valid List<EventsRequestDto> eventsDto) throws InvalidInputException {
        List<EventsShortResponseDto> addedEvents = this.eventLogService.addEvents(eventsDto);
        addedEvents.forEach((record) -> {
            record.addLink("self", this.getSelfLink(record.getId()));
        });
        return new ResponseEntity(addedEvents, HttpStatus.CREATED);
    }

    /**
     * Creates messages in bulk under the MESSAGES namespace's ADD operation and returns the stored
     * records with self links and 201 Created.
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "EVENTLOGS", "MESSAGES"})
    @RequiresOperation(operation = {"OPERATIONS", "ADD"})
    @PostMapping(value = "/messages", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<MessagesDto>> createMessages(@RequestBody @Valid List<MessagesDto> messagesDtos) throws InvalidInputException {
        List<MessagesDto> createdMessages = this.eventLogService.addMessages(messagesDtos);
        createdMessages.forEach((record) -> {
            record.addLink("self", this.getSelfLink(record.getId()));
        });
        return new ResponseEntity(createdMessages, HttpStatus.CREATED);
    }

    @AuthorizationNamespace(objectNamespace = {"MANAGE", "EVENTLOGS", "MESSAGES"})
    @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
    @PutMapping(value = "/messages/{messageId}", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<MessagesDto> updateMessage(@PathVariable Integer messageId, @RequestBody @Valid MessagesDto messagesDto) throws InvalidInputException {
        // The path id is passed to the service alongside the body rather than read from it.
        MessagesDto updatedMessage = this.eventLogService.updateMessage(messagesDto, messageId);
        updatedMessage.addLink("self", this.getSelfLink(updatedMessage.getId()));
        return new ResponseEntity(updatedMessage, HttpStatus.OK);
    }

    @AuthorizationNamespace(objectNamespace = {"MANAGE", "EVENTLOGS", "MESSAGES"})
    @RequiresOperation(operation = {"OPERATIONS", "DELETE"})
    @DeleteMapping(value = "/messages/{messageId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<MessagesDto> deleteMessage(@PathVariable Integer messageId) throws InvalidInputException {
        // Deletion goes through EventCleanupService, not EventLogService. The reply is 204 with no
        // body and no extra headers.
        this.eventCleanupService.deleteMessage(messageId);
        return new ResponseEntity(null, null, HttpStatus.NO_CONTENT);
    }
    /**
     * Spring's fromCurrentRequestUri takes the scheme, host, port and path of the current request
     * but not its query, and the only query added is a filter selecting the given id. Example:
     * during GET /eventlog/messages?sort=x, id 42 gives
     * .../eventlog/messages?filter=(id%20eq%2042). On PUT /messages/7 the link keeps the
     * /messages/7 path.
     */
    private String getSelfLink(int notificationId) {
        UriComponentsBuilder path = ServletUriComponentsBuilder.fromCurrentRequestUri();
        path.queryParam("filter", new Object[]{"(id eq " + notificationId + ")"});
        // encode() percent-encodes the spaces in the filter value before the URI string is built.
        return path.encode().build().toUriString();
    }
}
