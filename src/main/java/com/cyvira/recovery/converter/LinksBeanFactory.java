package com.cyvira.recovery.converter;

import com.github.dozermapper.core.BeanFactory;
import com.github.dozermapper.core.config.BeanContainer;
import com.github.jasminb.jsonapi.Links;

/**
 * <h1>Factory class to construct the {@link Links} object into an instance of the same class.</h1>
 */
public class LinksBeanFactory implements BeanFactory {

	@Override
	public Object createBean(Object source, Class<?> sourceClass, String targetBeanId, BeanContainer beanContainer) {
		// Only a Links source can reach this factory; any other type fails the cast with a
		// ClassCastException.
		Links sourceObject = (Links) source;
		return new Links(sourceObject.getLinks());
	}
}
