/*
 * Holds the handler's configuration, injected from named keys in exception.handler.properties,
 * with defaults used when a key is absent: provider elasticsearch, index errors, type v1.
 */
package com.norbebex.jaxrs.server.exception.handler.settings;

import com.norbebex.cdi.properties.Properties;
import com.norbebex.cdi.properties.PropertyValue;

import javax.inject.Inject;

@Properties("exception.handler.properties")
public class ExceptionHandlerSettings {

	/**
	 * Only the exact value elasticsearch makes the default handler index errors; any other value
	 * turns storage off.
	 */
	@Inject
	@PropertyValue(key = "exception.handler.provider", defaultValue = "elasticsearch")
	private String provider;

	@Inject
	@PropertyValue(key = "exception.handler.provider.elasticsearch.index.name", defaultValue = "errors")
	private String indexName;

	@Inject
	@PropertyValue(key = "exception.handler.provider.elasticsearch.index.type", defaultValue = "v1")
	private String indexType;

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

}
