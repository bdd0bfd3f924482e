/*
 * Mutable bean holding one error's stack trace text, a hash derived from that text, and parsed
 * request details; it is serialized for storage or, with only the hash set, returned to clients.
 */
package com.norbebex.jaxrs.server.exception.handler.provider;

import com.norbebex.http.info.HttpRequest;

public class HttpError {

	private String stackTrace;
	private Integer hashCode;
	private HttpRequest httpRequest;

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public Integer getHashCode() {
		return hashCode;
	}

	public void setHashCode(Integer hashCode) {
		this.hashCode = hashCode;
	}

	public HttpRequest getHttpRequest() {
		return httpRequest;
	}

	public void setHttpRequest(HttpRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

}
