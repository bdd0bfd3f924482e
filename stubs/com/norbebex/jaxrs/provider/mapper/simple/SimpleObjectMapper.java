package com.norbebex.jaxrs.provider.mapper.simple;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's object mapper bean, handing on to Jackson.
 */
public class SimpleObjectMapper {

	private final ObjectMapper objectMapper = new ObjectMapper();

	public String serialize(Object object) {
		try {
			return objectMapper.writeValueAsString(object);
		} catch (JsonProcessingException exception) {
			throw new IllegalStateException(exception);
		}
	}

}
