package com.norbebex.cdi.elasticsearch;

import javax.inject.Singleton;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;

/**
 * Stand-in for the maker's client bean: the real client, for the URL in the system property
 * elasticsearch.url (default http://localhost:9200).
 */
@Singleton
public class RestHighLevelClient extends org.elasticsearch.client.RestHighLevelClient {

	public RestHighLevelClient() {
		super(RestClient.builder(HttpHost.create(System.getProperty("elasticsearch.url", "http://localhost:9200"))));
	}

}
