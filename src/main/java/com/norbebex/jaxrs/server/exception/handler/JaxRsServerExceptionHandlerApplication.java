/*
 * Supplies a new mutable set containing only the throwable mapper class, for code that registers
 * provider classes; instances come from the static factory.
 */
package com.norbebex.jaxrs.server.exception.handler;

import com.google.common.collect.Sets;

import java.util.Set;

public class JaxRsServerExceptionHandlerApplication {

	private JaxRsServerExceptionHandlerApplication() {

	}

	public static JaxRsServerExceptionHandlerApplication newApplication() {
		return new JaxRsServerExceptionHandlerApplication();
	}

	public Set<Class<?>> getClasses() {
		return Sets.newHashSet(JaxRsThrowableMapper.class);
	}
}
