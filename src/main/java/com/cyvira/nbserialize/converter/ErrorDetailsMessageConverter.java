/*
 * HTTP message converter that only writes ErrorDetails responses and hands the actual JSON output
 * to the shared Jackson HTTP converter.
 */
package com.cyvira.nbserialize.converter;

import com.cyvira.common.web.exception.ErrorDetails;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class ErrorDetailsMessageConverter implements HttpMessageConverter<ErrorDetails> {

    private MappingJackson2HttpMessageConverter jacksonHttpMessageConverter;

    public ErrorDetailsMessageConverter(MappingJackson2HttpMessageConverter jacksonHttpMessageConverter) {
        this.jacksonHttpMessageConverter = jacksonHttpMessageConverter;
    }

    @Override
    public boolean canRead(final Class<?> clazz, final MediaType mediaType) {
        // It never reports itself as able to read, so Spring does not choose it for request
        // bodies.
        return false;
    }

    @Override
    public boolean canWrite(final Class<?> clazz, final MediaType mediaType) {
        // This is an exact class match, so subclasses of ErrorDetails are not handled here.
        return clazz.equals(ErrorDetails.class);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        // Declaring every media type lets it match any Accept header, but the body is still
        // written as JSON.
        return Collections.singletonList(MediaType.ALL);
    }

    @Override
    public ErrorDetails read(final Class<? extends ErrorDetails> clazz, final HttpInputMessage inputMessage) {
        return new ErrorDetails();
    }

    @Override
    public void write(final ErrorDetails t, final MediaType contentType, final HttpOutputMessage outputMessage) throws IOException {
        // The negotiated contentType is ignored, and application/json is always passed on.
        jacksonHttpMessageConverter.write(t, MediaType.APPLICATION_JSON, outputMessage);
    }

}
