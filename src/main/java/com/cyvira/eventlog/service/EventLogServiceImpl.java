/*
 * Stores and pages notification events and the localized message templates used to render them,
 * and deletes the oldest notifications by count. Each read checks the page request's sort fields
 * against an allowlist, applies an optional OData filter and maps entities to DTOs through
 * modelMapper. A notification's display string comes from the message for its key in the current
 * request locale, with the notification's extended attributes substituted into it. Message adds,
 * updates and deletes first validate the key prefix and locales, then save or delete through
 * MessageRepository, then report the change to EventLogAuditService. A database constraint
 * violation during a message save becomes a duplicate-key InvalidInputException.
 */
package com.cyvira.eventlog.service;

import com.cyvira.eventlog.EventLogConstants;
import com.cyvira.eventlog.audit.EventLogAuditService;
import com.cyvira.eventlog.dto.messages.MessagePropertiesDto;
import com.cyvira.eventlog.dto.messages.MessagesDto;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsResponseDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;
import com.cyvira.eventlog.model.messages.MessagePropertiesEntity;
import com.cyvira.eventlog.model.messages.MessagesEntity;
import com.cyvira.eventlog.model.notifications.NotificationAttributesEntity;
import com.cyvira.eventlog.model.notifications.NotificationsEntity;
import com.cyvira.eventlog.repository.messages.MessageRepository;
import com.cyvira.eventlog.repository.notifications.NotificationRepository;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.MessageLocaleEnum;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.validation.validator.ConstraintValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.text.StringSubstitutor;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * Event Log Service implementation
 * 
 */
@Service
public class EventLogServiceImpl implements EventLogService, EventCleanupService {

    private final NotificationRepository                   notificationRepository;
    private final EventFilterService<NotificationsEntity>  eventfilterService;
    private final MessageRepository                        messageRepository;
    private final ConstraintValidator                      constraintValidator;
    private final ModelMapper                              modelMapper;
    private final ModelMapper                              alertModelMapper;
    private final MessageSource                            messageSource;
    private final EventLogAuditService                     eventLogAuditService;
    /**
     * Sort properties a notifications page request may name; validatedNotificationsPageRequest
     * rejects any other property with an InvalidParameterException.
     */
    private final Set<String>                              allowedNotificationsSortFields = new HashSet<>(Arrays.asList("id",
            "priority", "severity", "createdDateTime", "notificationType", "producerId", "producerType", "producerName",
            "producerSubType"));
    /**
     * Sort properties accepted for message pages, checked by validatedMessagesPageRequest.
     */
    private final Set<String>                              allowedMessagesSortFields      = new HashSet<>(Arrays.asList("id",
            "createdDateTime", "messageKey"));
    private static final ILogger                           LOGGER                         = LoggerFactory
            .getLogger(EventLogServiceImpl.class);

    @Autowired
    public EventLogServiceImpl(
            NotificationRepository notificationRepository,
            MessageRepository messageRepository,
            EventFilterService<NotificationsEntity> eventFilterService,
            ConstraintValidator constraintValidator,
            ModelMapper eventDtoModelMapper,
            ModelMapper alertDtoModelMapper,
            EventLogAuditService eventLogAuditService,
            MessageSource messageSource) {
        this.notificationRepository = notificationRepository;
        this.eventfilterService = eventFilterService;
        this.messageRepository = messageRepository;
        this.constraintValidator = constraintValidator;
        // The event DTO mapper is stored as modelMapper, which every DTO and entity conversion in
        // this class uses.
        this.modelMapper = eventDtoModelMapper;
        this.alertModelMapper = alertDtoModelMapper;
        this.eventLogAuditService=eventLogAuditService;
        this.messageSource = messageSource;
    }

    @Override
    @Transactional
    public Page<EventsResponseDto> getEvents(String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        String who = "getEvents: -  ";
        Page<NotificationsEntity> notificationsEntityPage;

        // A null page request fails here with IllegalArgumentException, before sort validation or
        // any query.
        Validate.notNull(pageRequest);

        try {
            // Sort validation runs inside the try but throws InvalidParameterException, which this
            // catch does not handle, so a bad sort field propagates unchanged.
            notificationsEntityPage = eventfilterService.findFilteredEvents(filter, validatedNotificationsPageRequest(pageRequest));
        } catch (NBExpressionVisitException e) {
            LOGGER.error(who + "The specified OData filter cannot be converted to an SQL query.");
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }

        List<EventsResponseDto> notificationsDtos = convertNotificationEntitiesToDtos(notificationsEntityPage
                .getContent());

        // The page total is taken from pageRequest.getTotalCount(), not from
        // notificationsEntityPage, so the count the request object holds at this point is what the
        // caller sees.
        return new PageImpl<>(notificationsDtos, pageRequest, pageRequest.getTotalCount());
    }

    @Override
    @Transactional
    public List<EventsShortResponseDto> addEvents(List<EventsRequestDto> eventsList) throws InvalidInputException {
        Validate.notNull(eventsList);
        // Bean constraints are checked on every element before any element is changed or saved, so
        // one invalid event rejects the whole batch.
        constraintValidator.validateElementsInList(eventsList);

        for (EventsRequestDto eventsRequestDto : eventsList) {
            if (eventsRequestDto.getExtendedAttributes() != null) {
                // Null attribute values are removed in place from the caller's map, so
                // convertDtoToEntity creates attribute rows only for non-null values; for example
                // {host=a, code=null} stores just host.
                eventsRequestDto.getExtendedAttributes().values().removeIf(value -> value == null);
            }
        }

        List<NotificationsEntity> events = convertDtoToEntity(eventsList);

        // All events are saved in one call within this transaction, so a failure on any element
        // leaves none of the batch stored.
        List<NotificationsEntity> savedEvents = notificationRepository.saveAll(events);

        return convertToEventResponseDto(savedEvents);
    }

    @Override
    @Transactional
    public Page<MessagesDto> getMessages(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        String who = "getMessages: -  ";
        Page<MessagesEntity> messagesEntityPage;

        Validate.notNull(pageRequest);

        // A null, empty or whitespace-only filter skips OData parsing and passes null for both the
        // where clause and its parameters.
        if (StringUtils.isBlank(filter)) {
            messagesEntityPage = messageRepository.findAllWhere(null, null, validatedMessagesPageRequest(pageRequest));
        } else {
            // The filter is parsed against MessagesDto, so filter property names refer to the
            // message DTO's fields.
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(MessagesDto.class);
            SqlExpression sqlWhere;

            try {
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            } catch (NBExpressionVisitException e) {
                LOGGER.error(who + "Failed to convert specified OData filter to an SQL query.");
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }

            // The parsed where clause and its bound parameters go to the repository separately,
            // together with the sort-checked page request.
            messagesEntityPage = messageRepository.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(),
                    validatedMessagesPageRequest(pageRequest));
        }

        List<MessagesDto> messagesDto = convertMessagesEntitiesToDtos(messagesEntityPage.getContent());

        return new PageImpl<>(messagesDto, pageRequest, pageRequest.getTotalCount());
    }

    @Override
    @Transactional
    public List<MessagesDto> addMessages(List<MessagesDto> messagesDtos) throws InvalidInputException {
        Validate.notNull(messagesDtos);
        // Constraint checks run on all DTOs, then validateMessageDto runs on each, so nothing is
        // converted or saved until every message passes both.
        constraintValidator.validateElementsInList(messagesDtos);

        for (MessagesDto messagesDto : messagesDtos) {
            validateMessageDto(messagesDto);
        }

        String who = "addMessages: -  ";
        List<MessagesEntity> savedMessagesEntities;

        try {
            List<MessagesEntity> messagesEntities = convertMessagesDtosToEntities(messagesDtos);
            savedMessagesEntities = messageRepository.saveAll(messagesEntities);
            // The audit runs after saveAll and inside the same try, so it sees the saved entities,
            // and an exception from the audit is also handled by the catches below.
            eventLogAuditService.auditMessagesAddOperation(savedMessagesEntities);
            return convertMessagesEntitiesToDtos(savedMessagesEntities);
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(who + "Constraint violation exception occured in database: " + e.toString());
            // Any data integrity violation in this block is reported as a duplicate message key,
            // whichever constraint actually failed.
            throw new InvalidInputException(new LocalizableMessage("eventlog.messages.error.duplicate.message.key"));
        } catch (Exception e) {
            LOGGER.error(who + "Unknown exception occurred while trying to save the message: " + e.toString());
            // Other exceptions are logged and rethrown unchanged; only unchecked exceptions or
            // InvalidInputException can reach this point.
            throw e;
        }
    }

    @Override
    @org.springframework.transaction.annotation.Transactional("messagesTransactionManager")
    public MessagesDto updateMessage(MessagesDto messagesDto, Integer messageId) throws InvalidInputException {
        Validate.notNull(messageId);
        Validate.notNull(messagesDto);

        // The DTO is validated before the lookup, so an invalid body is rejected even when the id
        // does not exist.
        validateMessageDto(messagesDto);

        String who = "updateMessage: -  ";
        MessagesEntity updatedMessageEntity;
        Optional<MessagesEntity> messageEntity = messageRepository.findById(messageId);

        if (messageEntity.isPresent()) {
            MessagesEntity savedMessageEntity = messageEntity.get();
            // The copy must be taken before getMessageEntityToSave, which edits the stored
            // entity's property list in place.
            MessagesEntity oldMessageEntity = copyMessageEntity(savedMessageEntity);
            // The mapped input entity carries only the requested key and locale texts;
            // getMessageEntityToSave takes id and creation time from the stored entity.
            MessagesEntity inputMessageEntity = modelMapper.map(messagesDto, MessagesEntity.class);
            MessagesEntity messageEntityToSave = getMessageEntityToSave(savedMessageEntity,
                    inputMessageEntity);

            try {
                updatedMessageEntity = messageRepository.save(messageEntityToSave);
                // The audit runs after a successful save and gets a copy of the stored entity,
                // taken before getMessageEntityToSave changed its property list, as the old state.
                eventLogAuditService.auditMessageUpdateOperation(oldMessageEntity, inputMessageEntity);
            } catch (DataIntegrityViolationException e) {
                LOGGER.error(who + "Constraint violation exception occured in database: " + e.toString());
                // A key that collides with another message surfaces here as a constraint violation
                // and becomes the duplicate-key error.
                throw new InvalidInputException(new LocalizableMessage("eventlog.messages.error.duplicate.message.key"));
            } catch (Exception e) {
                LOGGER.error(who + "Unknown exception occurred while trying to update the: " + e.toString());
                throw e;
            }
        } else {
            // An unknown id is reported with the id as the message argument, and nothing is saved
            // or audited.
            throw new InvalidInputException(new LocalizableMessage("common.error.IdNotFound",
                    new String[] {String.valueOf(messageId) }));
        }

        return modelMapper.map(updatedMessageEntity, MessagesDto.class);
    }

    @Override
    @Transactional
    public void deleteMessage(Integer messageId) throws InvalidInputException {
        Validate.notNull(messageId);
        // The entity is loaded before deletion so the audit receives the message's contents, and
        // so a missing id can be reported instead of deleted silently.
        Optional<MessagesEntity> messageEntity = messageRepository.findById(messageId);

        if (messageEntity.isPresent()) {

            messageRepository.deleteById(messageId);
            // Auditing follows deleteById in the same transaction and is passed the entity loaded
            // before the delete.
            eventLogAuditService.auditMessageDeleteOperation(messageEntity.get());
        } else {
            throw new InvalidInputException(new LocalizableMessage("common.error.IdNotFound",
                    new String[] {String.valueOf(messageId) }));
        }

    }

    @Override
    @Transactional
    public long getNotificationsCount() {
        return notificationRepository.count();
    }

    @Override
    public long getNotificationsByRetentionCount(Date retentionTime) {
        // Counts notifications created strictly before retentionTime; unlike the other methods,
        // this one has no Transactional annotation.
        return notificationRepository.countByCreatedDateTimeBefore(retentionTime);
    }

    @Override
    @Transactional
    public void removeNotificationsByCount(long count) {
        // Ids of the oldest count notifications are fetched first, then removed in one bulk delete
        // inside the same transaction.
        List<Integer> ids = notificationRepository.fetchOldestNotificationsByCount(count);
        notificationRepository.deleteByIdIn(ids);
    }

    /**
     * Builds the entity to save by merging input into the stored message: the key comes from the
     * input, id and creation time are kept, and the last-updated time is set to now.
     */
    protected MessagesEntity getMessageEntityToSave(MessagesEntity savedMessageEntity,
            MessagesEntity inputMessageEntity) {
        Validate.notNull(savedMessageEntity);
        Validate.notNull(inputMessageEntity);

        MessagesEntity messageEntityToSave = new MessagesEntity();
        messageEntityToSave.setMessageKey(inputMessageEntity.getMessageKey());
        messageEntityToSave.setCreatedDateTime(savedMessageEntity.getCreatedDateTime());
        messageEntityToSave.setLastUpdatedDateTime(new Date());
        messageEntityToSave.setId(savedMessageEntity.getId());
        // This is the stored entity's own list, not a copy, so the edits below also change
        // savedMessageEntity.
        List<MessagePropertiesEntity> messageProperties = savedMessageEntity.getMessageProperties();
        // Properties are matched by locale. Stored locales missing from the input are kept, not
        // removed. For example, stored en and fr with input fr and de leaves en unchanged, updates
        // fr's text and adds de.
        for (MessagePropertiesEntity inputEntityProperty : inputMessageEntity.getMessageProperties()) {
            boolean propertyExists = false;
            // The inner loop has no break, so if the stored list held one locale twice, every such
            // entry would receive the new text.
            for (MessagePropertiesEntity savedProperty : messageProperties) {
                if (savedProperty.getLocale().equals(inputEntityProperty.getLocale())) {
                    savedProperty.setDisplayMessage(inputEntityProperty.getDisplayMessage());
                    savedProperty.setLastUpdatedDateTime(new Date());
                    propertyExists = true;
                }
            }
            if (!propertyExists) {
                MessagePropertiesEntity messagePropertiesEntity = new MessagePropertiesEntity();
                messagePropertiesEntity.setLocale(inputEntityProperty.getLocale());
                messagePropertiesEntity.setDisplayMessage(inputEntityProperty.getDisplayMessage());
                messagePropertiesEntity.setLastUpdatedDateTime(new Date());
                messagePropertiesEntity.setCreatedDateTime(new Date());
                // New properties get both timestamps set to now; matched properties keep their
                // creation time and only have the text and last-updated time changed.
                messageProperties.add(messagePropertiesEntity);
            }
        }
        // Each property points back to the entity being saved, so the merge meets one representation of the message
        messageProperties.forEach(property -> property.setMessage(messageEntityToSave));
        messageEntityToSave.setMessageProperties(messageProperties);
        return messageEntityToSave;
    }

    /**
     * Makes a detached snapshot holding id, key, creation time and each property's locale and
     * text; timestamps of the properties and the last-updated time are not copied.
     */
    private MessagesEntity copyMessageEntity(MessagesEntity source) {
        MessagesEntity copy = new MessagesEntity();
        copy.setId(source.getId());
        copy.setMessageKey(source.getMessageKey());
        copy.setCreatedDateTime(source.getCreatedDateTime());
        // A fresh list and fresh property objects keep later edits to the source's list from
        // appearing in the snapshot.
        List<MessagePropertiesEntity> properties = new ArrayList<>();
        for (MessagePropertiesEntity property : source.getMessageProperties()) {
            MessagePropertiesEntity propertyCopy = new MessagePropertiesEntity();
            propertyCopy.setLocale(property.getLocale());
            propertyCopy.setDisplayMessage(property.getDisplayMessage());
            // Each copied property points back to the copy rather than to the source, so the
            // snapshot is self-contained.
            propertyCopy.setMessage(copy);
            properties.add(propertyCopy);
        }
        copy.setMessageProperties(properties);
        return copy;
    }

    private List<NotificationsEntity> convertDtoToEntity(List<EventsRequestDto> eventsList) {

        List<NotificationsEntity> events = new ArrayList<NotificationsEntity>();

        for (EventsRequestDto dto : eventsList) {
            NotificationsEntity event = modelMapper.map(dto, NotificationsEntity.class);
            // Clearing any id the DTO carried makes every mapped entity new, so saveAll inserts
            // rows instead of merging into existing notifications.
            event.setId(null);
            if (null != dto.getExtendedAttributes()){
            for (Map.Entry<String, String> entry : dto.getExtendedAttributes().entrySet()) {
                NotificationAttributesEntity extendedAttributes = new NotificationAttributesEntity();
                extendedAttributes.setValue(entry.getValue());
                extendedAttributes.setKey(entry.getKey());
                // Each remaining map entry becomes one attribute entity attached to the event
                // through addAttribute.
                event.addAttribute(extendedAttributes);
            }
            }
            events.add(event);
        }

        return events;
    }

    private List<EventsShortResponseDto> convertToEventResponseDto(List<NotificationsEntity> events) {
        List<EventsShortResponseDto> eventsDtos = new ArrayList<>();
        EventsShortResponseDto eventDto;

        for (NotificationsEntity event : events) {
            // Each saved entity, which now holds its generated id, is mapped to the short response
            // DTO in input order.
            eventDto = modelMapper.map(event, EventsShortResponseDto.class);
            eventsDtos.add(eventDto);
        }

        return eventsDtos;
    }

    protected LimitOffsetPageRequest validatedNotificationsPageRequest (LimitOffsetPageRequest pageRequest) throws InvalidParameterException {
        // Only the first sort order with a property outside the allowlist is needed to reject the
        // request; an empty sort passes.
        Optional<Sort.Order> notPresent = pageRequest.getSort().stream()
                .filter(s -> !allowedNotificationsSortFields.contains(s.getProperty()))
                .findFirst();
        if (notPresent.isPresent()) {
            throw new InvalidParameterException(new LocalizableMessage("common.error.status.invalid.sort.field"));
        }

        // The same request object is returned unchanged when every sort property is allowed.
        return pageRequest;
    }

    protected LimitOffsetPageRequest validatedMessagesPageRequest (LimitOffsetPageRequest pageRequest) throws InvalidParameterException {
        // Same check as for notifications, against the smaller message allowlist; sorting messages
        // by, for example, severity fails here.
        Optional<Sort.Order> notPresent = pageRequest.getSort().stream()
                .filter(s -> !allowedMessagesSortFields.contains(s.getProperty()))
                .findFirst();
        if (notPresent.isPresent()) {
            throw new InvalidParameterException(new LocalizableMessage("common.error.status.invalid.sort.field"));
        }

        return pageRequest;
    }

    private List<EventsResponseDto> convertNotificationEntitiesToDtos(List<NotificationsEntity> notifications) {
        List<EventsResponseDto> notificationsDtos = new ArrayList<>();
        EventsResponseDto notificationDto;

        for (NotificationsEntity notificationEntity : notifications) {
            notificationDto = modelMapper.map(notificationEntity, EventsResponseDto.class);
            // A repeated attribute key keeps the last value, and a null value is kept as null.
            Map<String, String> map = notificationEntity.getExtendedAttributes().stream()
                    .collect(HashMap<String, String>::new, (attributes, attribute) -> attributes.put(attribute.getKey(), attribute.getValue()), Map::putAll);
            // The attribute map becomes the substitution source for the message text looked up by
            // the notification's key.
            String displayString = getDisplayString(notificationEntity.getMessageKey(), map);
            notificationDto.setDisplayString(displayString);
            // The namespace field carries the raw message key next to the rendered display string.
            notificationDto.setNamespace(notificationEntity.getMessageKey());

            notificationsDtos.add(notificationDto);
        }

        return notificationsDtos;
    }

    private String getDisplayString(String messageKey, Map<String, String> extendedAttributes) {
        String displayString;

        // The locale is taken from LocaleContextHolder, so the display text follows the locale
        // bound to the current request thread.
        Locale locale = LocaleContextHolder.getLocale();
        // The language code, for example en from en_US, selects the locale whose id is used in the
        // repository lookup.
        MessageLocaleEnum localeEnum = MessageLocaleEnum.fromName(locale.getLanguage());

        if (StringUtils.isNotBlank(messageKey)) {
            Optional<String> displayMessage;

            // Keys with this prefix are resolved from the application's MessageSource bundles; all
            // other keys are resolved from stored messages in the repository.
            if (messageKey.startsWith("eventlog.vrts.nbu.")) {
                displayMessage = Optional.ofNullable(new LocalizableMessage(messageKey).getLocalizedMessage(messageSource, locale));

                // A resolved text identical to the key itself counts as no message, so the default
                // text is used instead of showing the raw key.
                if (displayMessage.isPresent() && displayMessage.get().equals(messageKey)) {
                    displayMessage = Optional.empty();
                }
            } else {
                // Looks up the stored display message for this key and the request language; an
                // empty result falls back to the default message.
                displayMessage = messageRepository.getMessageByLocaleAndKey(messageKey, localeEnum.getId());
            }

            // Placeholders of the form ${name} are replaced by the attribute value with that key;
            // for example "Job ${jobId} failed" with jobId=42 gives "Job 42 failed".
            StringSubstitutor stringSubstitutor = new StringSubstitutor(extendedAttributes);
            // Attribute values are inserted literally: a value that itself contains ${...} is not
            // expanded further.
            stringSubstitutor.setDisableSubstitutionInValues(true);

            // The default text is also passed through the substitutor, so any placeholders it
            // contains are filled from the same attributes.
            displayString = stringSubstitutor.replace(displayMessage.orElse(getDefaultMessage(locale)));

        } else {

            // With a blank key no lookup happens and the not-configured default text is returned
            // as is.
            displayString = getDefaultMessage(locale);

        }

        return displayString;
    }

    private List<MessagesDto> convertMessagesEntitiesToDtos(List<MessagesEntity> messages) {
        List<MessagesDto> messagesDtos = new ArrayList<>();
        MessagesDto messageDto;

        for (MessagesEntity message : messages) {
            messageDto = modelMapper.map(message, MessagesDto.class);
            messagesDtos.add(messageDto);
        }

        return messagesDtos;
    }

    private List<MessagesEntity> convertMessagesDtosToEntities(List<MessagesDto> messagesDtos) {
        List<MessagesEntity> messagesEntities = new ArrayList<>();

        for (MessagesDto dto : messagesDtos) {
            MessagesEntity messagesEntity = modelMapper.map(dto, MessagesEntity.class);
            messagesEntities.add(messagesEntity);
        }

        return messagesEntities;
    }

    private String getDefaultMessage(Locale locale) {
        // The not-configured text is resolved from MessageSource in the request locale.
        return messageSource.getMessage("eventlog.info.message.not.configured", null, locale);
    }

    /**
     * Rejects keys with the reserved prefix, compared without case, so "EventLog.VRTS.nbu.x" is
     * refused as well. Also rejects repeated locales and more locales than
     * CYVIRA_SUPPORTED_LOCALE_COUNT. A null key or null property list throws
     * NullPointerException here.
     */
    private void validateMessageDto(MessagesDto messagesDto) throws InvalidInputException {
        if (messagesDto.getMessageKey().regionMatches(true, 0, "eventlog.vrts.nbu.", 0, "eventlog.vrts.nbu.".length())) {
            throw new InvalidInputException(new LocalizableMessage("eventlog.messages.error.invalid.message.key",
                    new String[] {"eventlog.vrts.nbu." }));
        }

        List<MessagePropertiesDto> messagePropertiesDtos = messagesDto.getMessageProperties();
        // Bean constraints are checked on each property before the locale checks below read them.
        constraintValidator.validateElementsInList(messagePropertiesDtos);

        // Each property's locale value is turned into its name so that duplicates can be counted;
        // the extra collect and stream step does not change the values.
        List<String> localesList = messagePropertiesDtos.stream()
                .map(MessagePropertiesDto::getLocale)
                .collect(Collectors.toList())
                .stream()
                .map(MessageLocaleEnum::getName)
                .collect(Collectors.toList());

        // For example, locales en, fr and en give a list of three and a set of two, so the request
        // is rejected; exceeding the supported count reports the same duplicate-locale error.
        Set<String> localesSet = new HashSet<>(localesList);
        if (localesList.size() > EventLogConstants.CYVIRA_SUPPORTED_LOCALE_COUNT ||
                localesSet.size() < localesList.size())
            throw new InvalidInputException(new LocalizableMessage("eventlog.messages.error.duplicate.locale"));
    }
}
