package com.cyvira.manage.notification.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.exception.AlertIllegalArgumentException;
import com.cyvira.manage.alert.exception.EntityNotFoundException;
import com.cyvira.manage.alert.exception.InvalidRequestException;
import com.cyvira.manage.notification.dto.NotificationCategoriesSettingsDto;
import com.cyvira.manage.notification.service.NotificationCategoriesSettingService;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class provides REST HTTP APIs for Notification Categories (alert category) related operations
 */
@RestController("notificationCategoriesController")
@RequestMapping("/manage/notification-categories")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "EMAIL-NOTIFICATIONS"})
public class NotificationCategoriesController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationCategoriesController.class);

    @Autowired
    private NotificationCategoriesSettingService categoriesSettingService;

    @Autowired
    private MessageSource messageSource;

    /**
     * API to fetch list of all notification categories supported by CyviRa
     * can take a parameter to set sorting order of the results
     * can take a parameter to set current page number
     * can take a parameter to set number of records per page
     * if limit, offset and filter are not provided as the query parameters, default will be used 
     * @param filterQuery optional parameter
     * @param sort optional parameter, sorted by id(auto generated) by default
     * @param pageSize optional parameter, default is 10
     * @param pageOffset optional parameter, default is 0
     * @return ResponseEntity notification categories collection and meta data
     * @throws ExpressionVisitException
     * @throws DuplicatePropertyNamesException
     * @throws IOException
     * @throws AlertIllegalArgumentException
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<JSONAPIDocument<List<NotificationCategoriesSettingsDto>>> getNotificationSettings(
            @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = "-id") String sort,
            @RequestParam(name = "page[limit]", required = false,
                    defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false,
                    defaultValue = "0") Integer pageOffset,
            Locale locale)
            throws ExpressionVisitException, DuplicatePropertyNamesException, IOException,
            AlertIllegalArgumentException {
        String who = ":getNotificationSettings - ";
        LOGGER.debug(who + "API called");
        LOGGER.debug(who + "filter value " + filterQuery);
        LOGGER.debug(who + "sort field " + sort);
        LOGGER.debug(who + "page size " + pageSize);
        LOGGER.debug(who + "page offset " + pageOffset);
        // Sort defaults to "-id", a descending sort by id when JSON:API sort syntax applies.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sort));

        Page<NotificationCategoriesSettingsDto> result = categoriesSettingService.getNotificationCategoriesSettings(filterQuery, pageRequest);
        // there are no entries found for the given offset
        if((pageOffset!=0) && (result.getTotalElements()< (pageOffset+1))){
            LOGGER.error(who + "Invalid page offset");
            throw new AlertIllegalArgumentException("Invalid page offset");
        }

        // The total count must be set before wrapping so that the paging metadata is correct.
        pageRequest.setTotalCount(result.getTotalElements());

        return new ResponseEntity(PageWrapper.of(result, pageRequest,filterQuery), HttpStatus.OK);
    }

    /**
     * API to fetch a notification category setting by ID
     * @param id
     * @param locale
     * @return  ResponseEntity<NotificationCategoriesSettingsDto>  the notification category setting
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{id}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<NotificationCategoriesSettingsDto>  getNotificationSettingById(@PathVariable int id, Locale locale) {
        Optional<NotificationCategoriesSettingsDto> notificationSettingsResponse = categoriesSettingService.getNotificationCategorySettings(id);
        if(!notificationSettingsResponse.isPresent()){
            throw new EntityNotFoundException("No record found for the Id: "+ id);
        }
        HttpHeaders httpHeaders = new HttpHeaders();

        return new ResponseEntity<NotificationCategoriesSettingsDto>(notificationSettingsResponse.get(), httpHeaders, HttpStatus.OK);
    }

    /**
     * patchNotificationSetting
     * // PATCH /manage/notification-categories/{id}
     * Patch operation updates the notification category settings
     *
     * @param notificationCategoriesSettingsDto the new data for the record being patched
     * @param id the id identifying the record being patched
     * @return the updated Category Setting DTO is returned.
     */
    @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
    @PatchMapping(value = "/{id}", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<NotificationCategoriesSettingsDto> patchNotificationSetting(@RequestBody NotificationCategoriesSettingsDto notificationCategoriesSettingsDto, @PathVariable int id, Locale locale) {
        String who = ":patchNotificationSetting - ";
        // This is how to obtain a Validator instance when you are not injecting it.
        Set<ConstraintViolation<NotificationCategoriesSettingsDto>> constraintViolations =
                Validation.buildDefaultValidatorFactory().getValidator().validate(notificationCategoriesSettingsDto);
        if (!constraintViolations.isEmpty()) {


            LOGGER.debug(who + "Constraint Violated");
            // Throwing inside forEach stops at the first violation, so only one message is
            // reported, and set order makes which one arbitrary.
            constraintViolations.forEach(constraint-> {
                String msgKey = constraint.getMessage();
                StringTokenizer strTokens=new StringTokenizer(constraint.getPropertyPath().toString(), ".");
                String args="";
                // From a path like "a.b" the second segment becomes the message argument; a
                // single-segment path leaves it empty.
                if(strTokens.countTokens() >=2){
                    strTokens.nextToken();
                    args = strTokens.nextToken();
                }
                // message code,arguments,default message,locale
                throw new InvalidRequestException(this.messageSource.getMessage(msgKey ,(Object[]) new String[]{args} ,"" , LocaleContextHolder.getLocale()));
            });
        }

        // The path id overrides any id in the body, so the body cannot redirect the patch to
        // another record.
        notificationCategoriesSettingsDto.setId(id);

        // All whitespace is removed, e.g. "1, 2 ,3" becomes "1,2,3"; a null excluded list stays
        // null, so the patch keeps the stored one.
        String trimmedSpacesExcludedStatusCode = notificationCategoriesSettingsDto.getExcludedStatusCodes() == null ? null : notificationCategoriesSettingsDto.getExcludedStatusCodes().replaceAll("\\s+","");
        LOGGER.debug(who + "Exclude status code list after removing spaces is:" +trimmedSpacesExcludedStatusCode);
        notificationCategoriesSettingsDto.setExcludedStatusCodes(trimmedSpacesExcludedStatusCode);
        Optional<NotificationCategoriesSettingsDto> notificationSettingsResponse = categoriesSettingService.patchNotificationCategorySettings(notificationCategoriesSettingsDto);

        // An empty result means no record had this id, reported as not found.
        if(!notificationSettingsResponse.isPresent()){
            throw new EntityNotFoundException("No record found for the Id: "+ id);
        }
        HttpHeaders httpHeaders = new HttpHeaders();

        return new ResponseEntity<NotificationCategoriesSettingsDto>(notificationSettingsResponse.get(), httpHeaders, HttpStatus.OK);
    }

}
