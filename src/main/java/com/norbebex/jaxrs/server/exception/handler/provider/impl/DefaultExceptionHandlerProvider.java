/*
 * Request-scoped default handler that serializes each error record to JSON. When the configured
 * provider name is exactly "elasticsearch", it indexes that JSON asynchronously under a new random
 * UUID in the configured index and type. Handle returns before the index call finishes. The
 * listener only logs the outcome, so indexing failures never reach the caller or change the HTTP
 * response. With any other provider name, the JSON is built and then discarded.
 */
package com.norbebex.jaxrs.server.exception.handler.provider.impl;

import com.norbebex.cdi.elasticsearch.RestHighLevelClient;
import com.norbebex.jaxrs.provider.mapper.simple.SimpleObjectMapper;
import com.norbebex.jaxrs.server.exception.handler.provider.ExceptionHandlerProvider;
import com.norbebex.jaxrs.server.exception.handler.provider.HttpError;
import com.norbebex.jaxrs.server.exception.handler.settings.ExceptionHandlerSettings;

import java.util.UUID;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.common.xcontent.XContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequestScoped
@Default
public class DefaultExceptionHandlerProvider implements ExceptionHandlerProvider {

	private static final Logger logger = LoggerFactory.getLogger(DefaultExceptionHandlerProvider.class);

	private SimpleObjectMapper simpleObjectMapper;

	private RestHighLevelClient restHighLevelClient;

	private ExceptionHandlerSettings exceptionHandlerSettings;

	public DefaultExceptionHandlerProvider() {

	}

	@Inject
	public DefaultExceptionHandlerProvider(SimpleObjectMapper simpleObjectMapper,
			RestHighLevelClient restHighLevelClient, ExceptionHandlerSettings exceptionHandlerSettings) {
		this.simpleObjectMapper = simpleObjectMapper;
		this.restHighLevelClient = restHighLevelClient;
		this.exceptionHandlerSettings = exceptionHandlerSettings;
	}

	@Override
	public void handle(HttpError httpError) {
		logger.debug("Handling exception {}", httpError);
		String json = simpleObjectMapper.serialize(httpError);
		// Calling equals on the constant keeps a null provider setting from throwing; null or any
		// other value simply skips indexing.
		if ("elasticsearch".equals(exceptionHandlerSettings.getProvider())) {
			request(json, exceptionHandlerSettings.getIndexName(), exceptionHandlerSettings.getIndexType());
		}
	}

	private void request(String json, String indexName, String indexType) {
		logger.debug("Request create log on elasticsearch: POST {}/{} => {}", indexName, indexType, json);
		// A fresh random id per call means the same error is stored as separate documents rather
		// than overwriting a single one.
		IndexRequest indexRequest = new IndexRequest(indexName, indexType, key());
		indexRequest.source(json, XContentType.JSON);
		restHighLevelClient.indexAsync(indexRequest, RequestOptions.DEFAULT, new ActionListener<IndexResponse>() {
			@Override
			public void onResponse(IndexResponse indexResponse) {
				// Both CREATED and UPDATED count as stored; any other result, such as NOOP, is
				// logged as an error together with the JSON.
				if (indexResponse.getResult() == DocWriteResponse.Result.CREATED
						|| indexResponse.getResult() == DocWriteResponse.Result.UPDATED) {
					logger.debug("Log was successfully created on elasticsearch");
				} else {
					logger.error("Could not create log {} on elasticsearch, response was {}", json,
							indexResponse.getResult());
				}
			}

			@Override
			public void onFailure(Exception exception) {
				// Transport or server failures arrive here asynchronously and are only logged.
				logger.error("Could not create log {} on elasticsearch, because failed", json, exception);
			}
		});
	}

	private String key() {
		return UUID.randomUUID().toString();
	}

}
