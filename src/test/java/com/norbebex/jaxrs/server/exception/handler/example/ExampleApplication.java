/*
 * Builds the example host: a JAX-RS application made of the library's classes plus
 * ExampleResource, run by RESTEasy with CDI injection from Weld on Undertow. Beside it sit a plain
 * servlet and ThrowableFilter, which is mapped to every path. The resource throws
 * IllegalStateException for the input fail and NotFoundException for missing; any other input is
 * echoed as JSON. start returns the running server, which the caller must stop; main runs it on
 * port 8080.
 */
package com.norbebex.jaxrs.server.exception.handler.example;

import com.norbebex.jaxrs.server.exception.handler.JaxRsServerExceptionHandlerApplication;
import com.norbebex.jaxrs.server.exception.handler.filter.ThrowableFilter;

import io.undertow.Undertow;
import io.undertow.servlet.Servlets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.cdi.CdiInjectorFactory;
import org.jboss.resteasy.plugins.server.undertow.UndertowJaxrsServer;
import org.jboss.resteasy.spi.ResteasyDeployment;
import org.jboss.weld.environment.servlet.Listener;

/**
 * Example host: the library's classes and one resource on RESTEasy, Weld and Undertow.
 */
public class ExampleApplication extends Application {

	@Override
	public Set<Class<?>> getClasses() {
		// The set returned by the library's application must accept additions, because the
		// resource class is added to it.
		Set<Class<?>> classes = JaxRsServerExceptionHandlerApplication.newApplication().getClasses();
		classes.add(ExampleResource.class);
		return classes;
	}

	@Path("/example")
	public static class ExampleResource {

		@GET
		@Path("{input}")
		@Produces(MediaType.APPLICATION_JSON)
		public Map<String, String> get(@PathParam("input") String input) {
			if ("fail".equals(input)) {
				throw new IllegalStateException("Example failure for " + input);
			}
			if ("missing".equals(input)) {
				// NotFoundException carries status 404, which the test expects to reach the client
				// unchanged.
				throw new NotFoundException("Example missing " + input);
			}
			// For example, GET /example/abc answers {"input":"abc"}.
			return Collections.singletonMap("input", input);
		}
	}

	/**
	 * A plain servlet beside JAX-RS: its error escapes the chain to ThrowableFilter.
	 */
	public static class BrokenServlet extends HttpServlet {

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
			throw new ServletException("Example broken servlet");
		}
	}

	public static UndertowJaxrsServer start(int port) {
		ResteasyDeployment deployment = new ResteasyDeployment();
		deployment.setApplication(new ExampleApplication());
		// This injector factory lets RESTEasy obtain resource and provider instances with their
		// CDI injections done.
		deployment.setInjectorFactoryClass(CdiInjectorFactory.class.getName());
		UndertowJaxrsServer server = new UndertowJaxrsServer();
		// The Weld listener starts the CDI container for the deployment; the exact mapping
		// /example/broken routes that path to BrokenServlet, and the filter runs only on REQUEST
		// dispatches.
		server.deploy(server.undertowDeployment(deployment).setDeploymentName("example").setContextPath("/")
				.setClassLoader(ExampleApplication.class.getClassLoader())
				.addListener(Servlets.listener(Listener.class))
				.addServlet(Servlets.servlet("broken", BrokenServlet.class).addMapping("/example/broken"))
				.addFilter(Servlets.filter("throwableFilter", ThrowableFilter.class))
				.addFilterUrlMapping("throwableFilter", "/*", DispatcherType.REQUEST));
		return server.start(Undertow.builder().addHttpListener(port, "localhost"));
	}

	public static void main(String[] args) {
		start(8080);
	}

}
