/*
 * Maps objects for host certificate mappings in two ways: convert builds a new instance of the
 * target class with a ModelMapper owned by this component, while convertToExisting copies values
 * into an object the caller already holds, using the injected Dozer Mapper. Any exception from
 * either library is rethrown as HostCertificatesMappingServiceException, keeping the original
 * message and cause.
 */
package com.cyvira.config.hosts.converter;

import com.github.dozermapper.core.Mapper;
import com.cyvira.config.hosts.exception.HostCertificatesMappingServiceException;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HostCertificatesMappingConverter implements Converter {
    private Mapper mapper;
    /**
     * Created here rather than injected, so each instance of this component has its own
     * ModelMapper, separate from the Dozer Mapper.
     */
    private ModelMapper modelMapper = new ModelMapper();
    
    @Autowired
    public HostCertificatesMappingConverter( Mapper mapper) {
        this.mapper = mapper;
    }
    

    @Override
    public Object convert(Object source, Class<?> targetClass) {
        try {
            return modelMapper.map(source, targetClass);
        } catch (Exception exception) {
            throw new HostCertificatesMappingServiceException(exception.getMessage(), exception);
        }
    }

    @Override
    public void convertToExisting(Object source, Object existingDestinationObject) {
        try{
            mapper.map(source, existingDestinationObject);
        }catch(Exception exception){
            throw new HostCertificatesMappingServiceException(exception.getMessage(), exception);
        }     
    }

}
