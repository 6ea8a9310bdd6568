/*
 * Dozer bean factory that replaces each SecureString source with a new SecureString built from its
 * text, so the mapped object gets its own instance; any other source is returned unchanged.
 */
package com.cyvira.cloud.converter;

import com.github.dozermapper.core.BeanFactory;
import com.github.dozermapper.core.config.BeanContainer;
import com.cyvira.common.ssi.SecureString;

public class SecureStringBeanFactory implements BeanFactory {

	@Override
	public Object createBean(Object source, Class<?> sourceClass, String targetBeanId, BeanContainer beanContainer) {
		if (source instanceof SecureString) {
			source = new SecureString(new StringBuilder((SecureString) source).toString());
		}
		return source;
	}
}
