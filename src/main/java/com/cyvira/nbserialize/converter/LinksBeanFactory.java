/*
 * Dozer bean factory that builds the target Links object by passing the source Links' link map to
 * a new Links instance.
 */
package com.cyvira.nbserialize.converter;

import com.github.dozermapper.core.BeanFactory;
import com.github.dozermapper.core.config.BeanContainer;
import com.github.jasminb.jsonapi.Links;

/**
 * Creates a copy of the Links object
 *
 */
public class LinksBeanFactory implements BeanFactory {
    @Override
    public Object createBean(Object source, Class<?> sourceClass, String targetBeanId, BeanContainer beanContainer) {
        Links links = (Links) source;
        return new Links(links.getLinks());
    }
}
