/*
 * Collects a servlet request and a throwable, then build turns them into an error record holding
 * the full stack trace text, that text's String hash, and request details parsed from the servlet
 * request.
 */
package com.norbebex.jaxrs.server.exception.handler.provider;

import com.norbebex.http.info.HttpRequestParser;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class HttpErrorBuilder {

	private HttpServletRequest httpServletRequest;

	private Throwable throwable;

	private HttpErrorBuilder() {

	}

	public static HttpErrorBuilder newBuilder() {
		return new HttpErrorBuilder();
	}

	public HttpErrorBuilder withHttpServletRequest(HttpServletRequest httpServletRequest) {
		this.httpServletRequest = httpServletRequest;
		return this;
	}

	public HttpErrorBuilder withThrowable(Throwable throwable) {
		this.throwable = throwable;
		return this;
	}

	public HttpError build() {
		String stackTrace = ExceptionUtils.getStackTrace(throwable);
		HttpError httpError = new HttpError();
		httpError.setHttpRequest(HttpRequestParser.newParser().withHttpServletRequest(httpServletRequest).build());
		// Identical trace text always yields the same hash, so repeated identical failures share
		// one identifier; different traces can still collide, since this is a 32-bit String hash.
		httpError.setHashCode(stackTrace.hashCode());
		httpError.setStackTrace(stackTrace);
		return httpError;
	}

}
