/*
 * Serves category notification settings. It reads entities through the repository and turns each
 * into a DTO with a self link. For patches it merges non-null request fields into the stored
 * values before saving. After a successful save it clears the exclude-codes cache so later checks
 * reload from the database, and it publishes an audit event with the before and after values on
 * both success and failure.
 */
package com.cyvira.manage.notification.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.common.AlertConstants;
import com.cyvira.manage.alert.converter.AlertObjectConverter;
import com.cyvira.manage.notification.audit.UpdateNotificationAuditEvent;
import com.cyvira.manage.notification.controller.NotificationCategoriesController;
import com.cyvira.manage.notification.dao.NotificationCategoriesSettingRepository;
import com.cyvira.manage.notification.dto.NotificationCategoriesSettingsDto;
import com.cyvira.manage.notification.exception.NotificationCategoriesServiceException;
import com.cyvira.manage.notification.model.NotificationCategoriesSettings;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class NotificationCategoriesSettingServiceImpl implements NotificationCategoriesSettingService{

	private static final ILogger                LOGGER = LoggerFactory.getLogger(NotificationCategoriesSettingServiceImpl.class);

	@Autowired
	private NotificationCategoriesSettingRepository  	notificationSettingsRepo;

	@Autowired
	private AlertObjectConverter                converter;

	@Autowired
	NotificationExcludeCodesHandler     excludeCodeHandler;

	@Autowired
	ApplicationEventPublisher eventPublisher;

	@Override
	public Page<NotificationCategoriesSettingsDto> getNotificationCategoriesSettings(String filter, LimitOffsetPageRequest pageRequest) throws ExpressionVisitException, DuplicatePropertyNamesException {

		String                                          who = ":getNotificationCategoriesSettings -  ";
		Page<NotificationCategoriesSettings>       result;

		LOGGER.debug(who + filter);
		LOGGER.debug(who + pageRequest);

		// A null or blank filter fetches every row, still paged and sorted.
		if (Objects.isNull(filter) || filter.trim().isEmpty()) {

			LOGGER.debug(who + "Filter is not provided. Fetching all results.");

			result = notificationSettingsRepo.findAllWhere(null, null, getValidatedPageRequest(pageRequest));
		}
		else {

			LOGGER.debug(who + "Filter is  provided. Fetching results based on provided filter: "+ filter);

			// The filter text is parsed against the entity's filterable fields into a where clause
			// with separate parameters.
			SqlQueryFilter           sqlQueryFilter = new SqlQueryFilter(NotificationCategoriesSettings.class);

			SqlExpression            sqlWhere = sqlQueryFilter.getFilterFor(filter);

			result = notificationSettingsRepo.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(),
					getValidatedPageRequest(pageRequest));
		}

		// Page.map keeps the paging metadata and converts only the content.
		return result.map(this::convertToDtoAndAddSelfLink);
	}

	@Override
	public Optional<NotificationCategoriesSettingsDto> getNotificationCategorySettings(int id) {

		String	who = "getNotificationCategorySettings -";

		LOGGER.debug(who + "Fetching notification setting details for the Id "+id);

		Optional<NotificationCategoriesSettings> notificationRecord = notificationSettingsRepo.findById(id);

		if (!notificationRecord.isPresent()) {

			LOGGER.debug(who +" No notification setting record for the Id "+id);

			return Optional.empty();
		}

		NotificationCategoriesSettingsDto notificationCategoriesSettingsDto = convertToDtoAndAddSelfLink(notificationRecord.get());

		LOGGER.debug(who +" Notification settings for the Id "+id + "is "+notificationCategoriesSettingsDto.toString());

		return Optional.of(notificationCategoriesSettingsDto);
	}

	@Override
	public Optional<NotificationCategoriesSettingsDto> patchNotificationCategorySettings(NotificationCategoriesSettingsDto requestDto) {

		String                                  who               = "patchNotificationCategorySettings - ";
		NotificationCategoriesSettings   	    savedSettings     = null;

		// The id of the request body selects the row; nothing else in it is used for the lookup.
		Optional<NotificationCategoriesSettings>  existingSettings  = notificationSettingsRepo.findById(requestDto.getId());

		if (!existingSettings.isPresent()) {

			LOGGER.debug(who +"No record found for provided category Id:"+requestDto.getId());

			return Optional.empty();
		}

		// Two separate conversions: this copy keeps the pre-patch values for the audit event while
		// the next one is modified.
		NotificationCategoriesSettingsDto existingSettingsAuditDto = convertToDtoAndAddSelfLink(existingSettings.get());

		NotificationCategoriesSettingsDto existingSettingsDto = convertToDtoAndAddSelfLink(existingSettings.get());

		LOGGER.debug(who+" Existing notification settings of the category Id is "+existingSettingsDto.toString());
		
		// Null fields are left as stored, so a PATCH may send either field alone; for example,
		// sending only categoryExcluded=true keeps the old codes string.
		if(requestDto.getExcludedStatusCodes() != null)
		  {
		    existingSettingsDto.setExcludedStatusCodes(requestDto.getExcludedStatusCodes());
		}
		if(requestDto.getCategoryExcluded() != null)
		{
			existingSettingsDto.setCategoryExcluded(requestDto.getCategoryExcluded());
		}
		
		// The merged DTO goes back to an entity carrying the stored id, so the save updates the
		// existing row.
		NotificationCategoriesSettings updatedSettings = converter.convert(existingSettingsDto,NotificationCategoriesSettings.class);

		LOGGER.debug(who +"Updated setting record after applying patch is "+updatedSettings);

		try{

			// saveAndFlush writes immediately, so database errors surface inside this try instead
			// of at commit.
			savedSettings = notificationSettingsRepo.saveAndFlush(updatedSettings);

		}catch(Exception e){
			LOGGER.error(e);
			// The failure is audited before rethrowing; only the message is kept in the new
			// exception.
			auditNotificationCategoriesSettingsUpdate(existingSettingsAuditDto,requestDto, false);
			throw new NotificationCategoriesServiceException(e.getMessage());
		}

		// Runs only after a successful write, so the next cache read reloads fresh settings.
		excludeCodeHandler.updateNotificationSettings();

        auditNotificationCategoriesSettingsUpdate(existingSettingsAuditDto,requestDto, true);

        // The response is built from the saved entity, not from the request.
        return Optional.of(this.convertToDtoAndAddSelfLink(savedSettings));

	}

		/**
     * Method to return pageRequest object. If pageRequest is not given then
     * returning the default object. If sorting is not given then adding
     * default sorting on Id.
     */
    private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest) {

        // With no page request, the default size and offset are used, sorted by the "-id" key in
        // the default direction.
        if(Objects.isNull(pageRequest))
        {
            return new LimitOffsetPageRequest(AlertConstants.NB_DEFAULT_PAGE_SIZE,
                    AlertConstants.NB_DEFAULT_PAGE_OFFSET,
                    Sort.by(new Sort.Order(AlertConstants.DEFAULT_SORT_ORDER, "-id")));
        }
        else if(pageRequest.getSort().isUnsorted())
        {
            // Keeps the caller's size and offset and only adds the default sort.
            return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(),
                    Sort.by(new Sort.Order(AlertConstants.DEFAULT_SORT_ORDER, "-id")));
        }

        return pageRequest;
    }

    /**
     * Converts the entity to its DTO and adds a self link to it.
     */
    private NotificationCategoriesSettingsDto convertToDtoAndAddSelfLink(NotificationCategoriesSettings notificationRecord) {

		NotificationCategoriesSettingsDto    categorySettingsDto = converter.convert(notificationRecord, NotificationCategoriesSettingsDto.class);

		// The self href is taken from the controller's get-by-id mapping for this DTO's id.
		Link   link = ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(NotificationCategoriesController.class).getNotificationSettingById(categorySettingsDto.getId(),Locale.US)).withSelfRel();

        categorySettingsDto.addLink("self", link.getHref());

        return categorySettingsDto;
    }

	/**
	 * 
	 * @param existingDto - Existing notification category settings before update
	 * @param requestDto  - New notification category settings provided by user
	 * @param isTranscationSuccess - Status of the update operation in DB
	 */
	private void auditNotificationCategoriesSettingsUpdate(NotificationCategoriesSettingsDto existingDto,
			NotificationCategoriesSettingsDto requestDto, boolean isTranscationSuccess) {

		// Fills the fields the request left null from the existing values, so the event carries
		// the full after state; this changes the caller's DTO.
		if(requestDto.getCategoryExcluded() == null) {
			requestDto.setCategoryExcluded(existingDto.getCategoryExcluded());
		}
		if(requestDto.getExcludedStatusCodes() == null) {
			requestDto.setExcludedStatusCodes(existingDto.getExcludedStatusCodes());
		}
			
		// The event is published even for a failed write, flagged by the last argument.
		eventPublisher.publishEvent(new UpdateNotificationAuditEvent(existingDto, requestDto, isTranscationSuccess));
	}

}
