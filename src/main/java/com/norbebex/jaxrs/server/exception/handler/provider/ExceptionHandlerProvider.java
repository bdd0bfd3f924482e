/*
 * Contract for receiving built error records; implementations decide their destination.
 */
package com.norbebex.jaxrs.server.exception.handler.provider;

public interface ExceptionHandlerProvider {

	void handle(HttpError httpError);

}
