package com.cyvira.accesscontrol.converter;

import com.github.dozermapper.core.DozerBeanMapperBuilder;
import com.github.dozermapper.core.Mapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Component;

/**
 * Entity to DTO converter.
 */
@Component
public class DefaultAccessControlConverter implements AccessControlConverter {

    /** Access control's mapping: the class pairs of its custom converters. */
    static final String MAPPING = "com/cyvira/accesscontrol/converter/dozer-mapping.xml";

    /**
     * Converter bean.
     */
    protected Mapper mapper;

    private AutowireCapableBeanFactory beanFactory;

    /**
     * Constructor.
     * @param argMapper mapper bean
     */
    public DefaultAccessControlConverter(final Mapper argMapper) {
        mapper = argMapper;
    }

    /**
     * Constructor of the bean: access control maps with a mapper of its own (its custom converters, MAPPING), not
     * with the context's general one, made at the first conversion, when the beans its converters use are ready.
     * @param argBeanFactory the factory that wires the converters that use beans
     */
    @Autowired
    public DefaultAccessControlConverter(final AutowireCapableBeanFactory argBeanFactory) {
        beanFactory = argBeanFactory;
    }

    private synchronized Mapper mapper() {
        if (mapper == null && beanFactory != null) {
            mapper = DozerBeanMapperBuilder.create()
                    .withClassLoader(DefaultAccessControlConverter.class.getClassLoader())
                    .withMappingFiles(MAPPING)
                    .withCustomConverters(new NamespaceToStringConverter(),
                            beanFactory.createBean(ManagedObjectTypeConverter.class), new RoleConverter(),
                            new PrincipalConverter())
                    .build();
        }
        return mapper;
    }

    @Override
    public <T> T convert(final Object inputObject , final Class<T> targetClass) {
        // Delegates wholly to the Dozer mapper, so a null mapper here fails on the first
        // conversion.
        return mapper().map(inputObject, targetClass);
    }

}
