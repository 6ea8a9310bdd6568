/*
 * Defines the event log operations: adding events, paging them by filter, and paging, adding and
 * updating messages, where message paging takes a message-ID range filter.
 */
package com.cyvira.eventlog.service;

import com.cyvira.eventlog.dto.messages.MessagesDto;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsResponseDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;

import org.springframework.data.domain.Page;

public interface EventLogService {
    List<EventsShortResponseDto> addEvents(List<EventsRequestDto> eventsDtoList)
            throws InvalidInputException;

    Page<EventsResponseDto> getEvents(String filter, LimitOffsetPageRequest pageReq)
            throws InvalidInputException;

    Page<MessagesDto> getMessages(String msgIdRangeFilter, LimitOffsetPageRequest pageReq)
            throws InvalidInputException;

    List<MessagesDto> addMessages(List<MessagesDto> messagesDtoList)
            throws InvalidInputException;

    /**
     * The message ID is passed separately from the DTO; every method here may reject input with
     * InvalidInputException.
     */
    MessagesDto updateMessage(MessagesDto messagesDto, Integer messageId)
            throws InvalidInputException;
}
