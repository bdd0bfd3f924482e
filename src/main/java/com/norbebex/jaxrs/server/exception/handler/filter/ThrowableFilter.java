/*
 * Wraps the rest of the servlet filter chain. Any throwable raised downstream is built into an
 * error record from the request and handed to the injected provider. It is then rethrown inside a
 * ServletException, so the container still sees the failure.
 */
package com.norbebex.jaxrs.server.exception.handler.filter;

import com.norbebex.jaxrs.server.exception.handler.provider.ExceptionHandlerProvider;
import com.norbebex.jaxrs.server.exception.handler.provider.HttpErrorBuilder;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThrowableFilter implements Filter {

	@Inject
	private ExceptionHandlerProvider exceptionHandlerProvider;

	private static final Logger logger = LoggerFactory.getLogger(ThrowableFilter.class);

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		try {
			filterChain.doFilter(servletRequest, servletResponse);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			logger.debug("Exception occurs on request, time to collect data..");
			// The cast requires an HTTP request; any other ServletRequest type throws
			// ClassCastException at this point.
			exceptionHandlerProvider.handle(HttpErrorBuilder.newBuilder()
					.withHttpServletRequest((HttpServletRequest) servletRequest).withThrowable(throwable).build());
			throw new ServletException(throwable);
		}
	}
}
