package com.norbebex.http.info;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the maker's request parser: reads method, full URL and headers from a servlet request.
 */
public class HttpRequestParser {

	private HttpServletRequest httpServletRequest;

	private HttpRequestParser() {

	}

	public static HttpRequestParser newParser() {
		return new HttpRequestParser();
	}

	public HttpRequestParser withHttpServletRequest(HttpServletRequest httpServletRequest) {
		this.httpServletRequest = httpServletRequest;
		return this;
	}

	public HttpRequest build() {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setMethod(httpServletRequest.getMethod());
		String query = httpServletRequest.getQueryString();
		httpRequest.setUrl(httpServletRequest.getRequestURL() + (query == null ? "" : "?" + query));
		Map<String, String> headers = new LinkedHashMap<>();
		for (String name : Collections.list(httpServletRequest.getHeaderNames())) {
			headers.put(name, httpServletRequest.getHeader(name));
		}
		httpRequest.setHeaders(headers);
		return httpRequest;
	}

}
