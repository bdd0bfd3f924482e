/*
 * Starts a one-node Elasticsearch cluster and the example application on free local ports, then
 * sends HTTP requests and searches the cluster for the error records they leave. start must finish
 * before any test runs: it sets the elasticsearch.url system property first and only then starts
 * the application, and it stores the base URL that get builds every request on. Tests that expect
 * a record poll for it through record, because storing happens apart from the HTTP answer. stop
 * shuts the server down before closing the cluster.
 */
package com.norbebex.jaxrs.server.exception.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norbebex.jaxrs.provider.mapper.simple.SimpleObjectMapper;
import com.norbebex.jaxrs.server.exception.handler.example.ExampleApplication;
import com.norbebex.jaxrs.server.exception.handler.provider.HttpError;
import com.norbebex.jaxrs.server.exception.handler.provider.impl.DefaultExceptionHandlerProvider;
import com.norbebex.jaxrs.server.exception.handler.settings.ExceptionHandlerSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;

import org.codelibs.elasticsearch.runner.ElasticsearchClusterRunner;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.jboss.resteasy.plugins.server.undertow.UndertowJaxrsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the example on a real Elasticsearch node, both on free ports of this machine.
 */
public class ExceptionHandlerTest {

	private static ElasticsearchClusterRunner elasticsearch;
	private static UndertowJaxrsServer server;
	private static String url;

	@BeforeClass
	public static void start() throws IOException {
		int httpPort = freePort();
		int transportPort = freePort();
		elasticsearch = new ElasticsearchClusterRunner();
		// Puts the chosen ports into the node's settings, so the node uses these ports and not the
		// runner's own.
		elasticsearch.onBuild((index, settings) -> settings.put("http.port", httpPort).put("transport.port",
				transportPort));
		elasticsearch.build(ElasticsearchClusterRunner.newConfigs().numOfNode(1).basePath("target/es-test"));
		// Waits for at least yellow health so that searches and writes can reach the node.
		elasticsearch.ensureYellow();
		// The address must be set before the application starts, so that it is in place when the
		// application's beans are built.
		System.setProperty("elasticsearch.url", "http://localhost:" + httpPort);
		int port = freePort();
		server = ExampleApplication.start(port);
		url = "http://localhost:" + port + "/example/";
	}

	@AfterClass
	public static void stop() throws IOException {
		server.stop();
		elasticsearch.close();
		elasticsearch.clean();
	}

	@Test
	public void plainErrorAnswersItsHashAndStoresTheRecord() throws Exception {
		// The status is 500 here, so HttpURLConnection gives the body through getErrorStream and
		// not getInputStream.
		Map<?, ?> body = new ObjectMapper().readValue(get("fail").getErrorStream(), Map.class);
		Integer hashCode = (Integer) body.get("hashCode");
		assertNotNull(hashCode);
		assertNull(body.get("stackTrace"));
		assertNull(body.get("httpRequest"));
		Map<String, Object> record = record(QueryBuilders.termQuery("hashCode", hashCode)).getSourceAsMap();
		String stackTrace = (String) record.get("stackTrace");
		assertTrue(stackTrace.contains("Example failure for fail"));
		// The returned number is String.hashCode of the stored trace, which is how a caller's
		// answer is tied to one stored record.
		assertEquals(hashCode.intValue(), stackTrace.hashCode());
		Map<?, ?> httpRequest = (Map<?, ?>) record.get("httpRequest");
		assertEquals("GET", httpRequest.get("method"));
		// The stored URL is the full request URL, such as the base URL followed by fail.
		assertEquals(url + "fail", httpRequest.get("url"));
	}

	@Test
	public void webApplicationExceptionAnswersItsOwnResponse() throws Exception {
		get("missing", 404);
	}

	@Test
	public void errorThatEscapesTheChainIsStoredByTheFilter() throws Exception {
		get("broken");
		// A phrase query finds the record from one known sentence, since the full trace text is
		// not known in advance.
		String stackTrace = (String) record(QueryBuilders.matchPhraseQuery("stackTrace", "Example broken servlet"))
				.getSourceAsMap().get("stackTrace");
		assertTrue(stackTrace.startsWith("javax.servlet.ServletException: Example broken servlet"));
	}

	@Test
	public void settingsFileNamesTheIndexAndTheTypeKeepsItsDefault() throws Exception {
		// The search term is the hashCode from the 500 body of a fresh /fail request.
		SearchHit hit = record(QueryBuilders.termQuery("hashCode",
				new ObjectMapper().readValue(get("fail").getErrorStream(), Map.class).get("hashCode")));
		assertEquals("test-errors", hit.getIndex());
		assertEquals("v1", hit.getType());
	}

	@Test
	public void otherProviderStoresNothing() {
		ExceptionHandlerSettings settings = new ExceptionHandlerSettings();
		settings.setProvider("Elasticsearch");
		// No client: using it would fail with a NullPointerException.
		new DefaultExceptionHandlerProvider(new SimpleObjectMapper(), null, settings).handle(new HttpError());
	}

	private static HttpURLConnection get(String input) throws IOException {
		// Error requests in these tests default to status 500.
		return get(input, 500);
	}

	private static HttpURLConnection get(String input, int status) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url + input).openConnection();
		// getResponseCode sends the request, so a wrong status fails the test before the body is
		// read.
		assertEquals(status, connection.getResponseCode());
		return connection;
	}

	private static SearchHit record(QueryBuilder query) throws InterruptedException {
		// Searches all indices every 200 ms for at most 30 seconds; the sleep runs only after an
		// attempt finds no hit.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			try {
				SearchResponse response = elasticsearch.client().prepareSearch().setQuery(query).get();
				if (response.getHits().getHits().length > 0) {
					return response.getHits().getAt(0);
				}
			} catch (RuntimeException notYetIndexed) {
				// the index is created by the first record
			}
		}
		// fail throws, so the return below is never reached; the compiler still needs it.
		fail("No record for " + query);
		return null;
	}

	private static int freePort() throws IOException {
		// Port 0 lets the system pick a free port; the socket is closed again so the caller can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

}
