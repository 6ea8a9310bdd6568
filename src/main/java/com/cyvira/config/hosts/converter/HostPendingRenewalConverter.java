/*
 * Same two-way mapping as the certificate converter, but for pending-renewal data: new instances
 * come from a private ModelMapper, and values are copied into existing objects through the
 * injected Dozer Mapper. Any failure in either path surfaces as HostMappingException, which
 * carries the library's message and cause.
 */
package com.cyvira.config.hosts.converter;

import com.github.dozermapper.core.Mapper;
import com.cyvira.config.hosts.exception.HostMappingException;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HostPendingRenewalConverter implements Converter {
    /**
     * Used only by convertToExisting; convert never touches it.
     */
    private Mapper mapper;
    private ModelMapper modelMapper = new ModelMapper();
    
    @Autowired
    public HostPendingRenewalConverter( Mapper mapper) {
        this.mapper = mapper;
    }
    

    @Override
    public Object convert(Object source, Class<?> targetClass) {
        try {
            return modelMapper.map(source, targetClass);
        } catch (Exception exception) {
            throw new HostMappingException(exception.getMessage(), exception);
        }
    }

    @Override
    public void convertToExisting(Object source, Object existingDestinationObject) {
        try{
            mapper.map(source, existingDestinationObject);
        }catch(Exception exception){
            throw new HostMappingException(exception.getMessage(), exception);
        }     
    }

}
