package com.norbebex.http.info;

import java.util.Map;

/**
 * Stand-in for the maker's request info class: the request details stored with each error.
 */
public class HttpRequest {

	private String method;
	private String url;
	private Map<String, String> headers;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

}
