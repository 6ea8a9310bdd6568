/*
 * Spring configuration that supplies two beans for the event log. The first is a SQL query filter
 * that turns filter expressions into H2 SQL against the members of EventsResponseDto. The second
 * is a ModelMapper that flattens a set of notification attribute entities into a key-to-value map.
 * The nested converter is registered on that mapper, so each mapping it runs from such a set to
 * Map<String,String> goes through it.
 */
package com.cyvira.eventlog.config;

import com.cyvira.eventlog.dto.notifications.EventsResponseDto;
import com.cyvira.eventlog.model.notifications.NotificationAttributesEntity;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.FilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.H2SqlExpressionFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.modelmapper.spi.MappingContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ServiceBeans {
    @Bean
    public SqlQueryFilter eventQueryFilter() {
        // The resolver, factory, visitor and filter are built in a chain on EventsResponseDto, so
        // filter member names are resolved against that DTO's members and rendered through the H2
        // factory.
        SqlExpressionFactory factory = new H2SqlExpressionFactory(new DefaultEntityMemberResolver(EventsResponseDto.class));
        FilterExpressionVisitor filterExpressionVisitor = new FilterExpressionVisitor(factory);
        return new SqlQueryFilter(EventsResponseDto.class, filterExpressionVisitor);
    }

    @Bean
    public ModelMapper eventDtoModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.addConverter(new NotificationAttributesEntityConverter());
        return modelMapper;
    }


    public static class NotificationAttributesEntityConverter implements Converter<Set<NotificationAttributesEntity>, Map<String,String>> {
        @Override
        public Map<String, String> convert(MappingContext<Set<NotificationAttributesEntity>, Map<String, String>> context) {
            Set<NotificationAttributesEntity> source = context.getSource();
            Map<String, String> hm = new HashMap<>();
            // Each attribute becomes one entry. If two share a key, the one iterated last wins,
            // and Set iteration order is unspecified. Example: {(color,red),(color,blue)} yields a
            // single entry color with either value.
            source.forEach(e -> {
                String s = hm.put(e.getKey(), e.getValue());
            });
            return hm;
        }
    }


}
