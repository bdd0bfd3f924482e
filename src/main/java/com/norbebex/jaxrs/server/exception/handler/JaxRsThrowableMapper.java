/*
 * Turns any throwable that escapes a JAX-RS resource into an HTTP response. Each
 * WebApplicationException subtype keeps its own response. Any other throwable is built into an
 * error record from the injected servlet request and handed to the injected provider. The client
 * then gets a 500 whose body carries only the record's stack-trace hash, so it can quote an
 * identifier without seeing the trace.
 */
package com.norbebex.jaxrs.server.exception.handler;

import com.norbebex.jaxrs.server.exception.handler.provider.ExceptionHandlerProvider;
import com.norbebex.jaxrs.server.exception.handler.provider.HttpError;
import com.norbebex.jaxrs.server.exception.handler.provider.HttpErrorBuilder;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class JaxRsThrowableMapper implements ExceptionMapper<Throwable> {

	private static final Logger logger = LoggerFactory.getLogger(JaxRsThrowableMapper.class);

	/**
	 * Set only by the injecting constructor.
	 */
	private ExceptionHandlerProvider exceptionHandlerProvider;

	@Context
	private HttpServletRequest httpServletRequest;

	public JaxRsThrowableMapper() {

	}

	@Inject
	public JaxRsThrowableMapper(ExceptionHandlerProvider exceptionHandlerProvider) {
		this.exceptionHandlerProvider = exceptionHandlerProvider;
	}

	@Override
	public Response toResponse(Throwable throwable) {
		logger.error("Exception occurs on request ..", throwable);
		// isAssignableFrom also matches subclasses, so every WebApplicationException subtype takes
		// this branch and answers its own response, neither recorded nor turned into a 500 here.
		if (WebApplicationException.class.isAssignableFrom(throwable.getClass())) {
			logger.debug("Skipping default application server exception ..");
			return ((WebApplicationException) throwable).getResponse();
		}
		logger.debug("Collecting data and details about exception ...");
		HttpError httpError = HttpErrorBuilder.newBuilder().withHttpServletRequest(httpServletRequest)
				.withThrowable(throwable).build();
		exceptionHandlerProvider.handle(httpError);
		// A fresh record leaves the stack trace and request null, so only the hash reaches the
		// client, matching the hash inside the record passed to the provider.
		HttpError responseError = new HttpError();
		responseError.setHashCode(httpError.getHashCode());
		return Response.serverError().entity(responseError).build();
	}

}
