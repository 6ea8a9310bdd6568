package com.cyvira.assetservice.providers.mssql.service.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to store message ID information. <br/>
 * This is used in java entity classes and fields for details columns.
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface Auditable {
	// Id of the audit message tied to the annotated entity or field; read through reflection at
	// runtime.
	int messageId();
}
