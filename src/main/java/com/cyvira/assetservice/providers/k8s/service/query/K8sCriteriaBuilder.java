/*
 * Hands out K8sCriteriaQuery beans from the Spring context as criteria queries.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class K8sCriteriaBuilder implements NbCriteriaBuilder {

	private ApplicationContext appContext;

	@Autowired
	public K8sCriteriaBuilder(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	@Override
	public <T> NbCriteriaQuery<T> createCriteriaQuery(Class<T> resultClass) {
		// The bean is looked up on each call. resultClass is not used, and the raw cast lets the
		// one query type serve any T.
		return (NbCriteriaQuery) appContext.getBean(K8sCriteriaQuery.class);
	}
}
