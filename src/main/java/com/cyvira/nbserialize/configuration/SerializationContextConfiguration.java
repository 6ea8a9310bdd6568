/*
 * Spring bean definitions for JSON:API and plain JSON handling. Two separate Jackson mappers are
 * built: one inside the ResourceConverter for JSON:API documents, and the objectMapper bean, which
 * feeds the HTTP message converter that error output also uses. Because this is a @Configuration
 * class, calls between bean methods return the container's single instances, so the modifiers, the
 * mapper and the HTTP converter are shared rather than rebuilt.
 */
package com.cyvira.nbserialize.configuration;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.cyvira.nbserialize.converter.ErrorDetailsMessageConverter;
import com.cyvira.nbserialize.deserialization.CyviRaBeanDeserializerModifier;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.nbserialize.resource.ResourceTypeRegistry;
import com.cyvira.nbserialize.serialization.CyviRaBeanSerializerModifier;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Configuration
public class SerializationContextConfiguration {

    @Bean
    public ResourceConverter resourceConverter() {
        // The trailing Z is a literal, so the formatter is pinned to UTC for written times to
        // really be UTC. Dates are written as these strings because timestamp output is disabled
        // below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // This mapper ignores unknown properties and omits null fields.
        final ResourceConverter converter = new ResourceConverter(
            new ObjectMapper()
                    .setDateFormat(sdf)
                    .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                    .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                    .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                    .setAnnotationIntrospector(new NBJacksonAnnotationIntrospector()) // work around for serialization of JSONAPI Link objects
        );

        // Resources without an id are accepted when reading, and links and meta blocks are written
        // on output.
        converter.disableDeserializationOption(com.github.jasminb.jsonapi.DeserializationFeature.REQUIRE_RESOURCE_ID);
        converter.enableSerializationOption(com.github.jasminb.jsonapi.SerializationFeature.INCLUDE_LINKS);
        converter.enableSerializationOption(com.github.jasminb.jsonapi.SerializationFeature.INCLUDE_META);

        return converter;
    }

    @Bean
    public ResourceTypeRegistry cyviRaTypeRegistry() {
        // Single name-to-class registry that the resource registry and the deserializers share.
        return new ResourceTypeRegistry();
    }

    @Bean
    public MappingJackson2HttpMessageConverter cyviRaJacksonHttpMessageConverter() {
        MappingJackson2HttpMessageConverter jsonConverter = new MappingJackson2HttpMessageConverter();
        // Returns the objectMapper bean, so this converter applies the CyviRaSerializable
        // serializer and deserializer modifiers.
        ObjectMapper objectMapper = objectMapper();
        jsonConverter.setObjectMapper(objectMapper);
        return jsonConverter;
    }

    @Bean
    public ErrorDetailsMessageConverter errorDetailsMessageConverter() {
        // Reuses the same HTTP converter bean, so error bodies are written with the shared mapper.
        return new ErrorDetailsMessageConverter(cyviRaJacksonHttpMessageConverter());
    }

    @Bean
    public BeanSerializerModifier cyviRaBeanSerializerModifier() {
        return new CyviRaBeanSerializerModifier();
    }

    @Bean
    public BeanDeserializerModifier cyviRaBeanDeserializerModifier() {
        return new CyviRaBeanDeserializerModifier();
    }

    @Bean
    public ObjectMapper objectMapper() {
        // Unknown JSON properties are ignored, and the module sends CyviRaSerializable types
        // through the JSON:API serializer and deserializer wrappers.
        return new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false)
                .registerModule(new SimpleModule()
                    .setSerializerModifier(cyviRaBeanSerializerModifier())
                    .setDeserializerModifier(cyviRaBeanDeserializerModifier())
                );
    }

    @Bean
    public PaginationUtils paginationUtils() {
        return new PaginationUtils();
    }
}
