/*
 * Contract for reading and patching category notification settings as DTOs: a filtered, paged
 * listing, a single lookup by id, and a partial update that yields an empty Optional when no row
 * has the request's id.
 */
package com.cyvira.manage.notification.service;

import com.cyvira.manage.notification.dto.NotificationCategoriesSettingsDto;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Optional;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.data.domain.Page;

public interface NotificationCategoriesSettingService {

	public Page<NotificationCategoriesSettingsDto> getNotificationCategoriesSettings(String filter, LimitOffsetPageRequest pageRequest) throws ExpressionVisitException, DuplicatePropertyNamesException;

	public Optional<NotificationCategoriesSettingsDto> getNotificationCategorySettings(int id);

	public Optional<NotificationCategoriesSettingsDto> patchNotificationCategorySettings(NotificationCategoriesSettingsDto requestDto);


}
