/*
 * Stand-in for the product database's Hibernate dialect (com.cyvira.hibernate.NBSybaseDialect), which the worker
 * service and the asset providers name in their JPA set-ups and which no file of the tree or registry holds. The
 * database behind the stand-in driver (com.sybase.jdbc4.jdbc.SybDriver) is H2, so the dialect is H2's.
 */
package com.cyvira.hibernate;

import org.hibernate.dialect.H2Dialect;

public class NBSybaseDialect extends H2Dialect {
}
