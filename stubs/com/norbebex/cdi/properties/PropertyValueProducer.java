package com.norbebex.cdi.properties;

import java.io.IOException;
import java.io.InputStream;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;

/**
 * Stand-in for the maker's producer of PropertyValue fields, read from the resource that the declaring
 * class names with Properties.
 */
public class PropertyValueProducer {

	@Produces
	@PropertyValue(key = "", defaultValue = "")
	public String produce(InjectionPoint injectionPoint) throws IOException {
		PropertyValue propertyValue = injectionPoint.getAnnotated().getAnnotation(PropertyValue.class);
		Class<?> declaringClass = injectionPoint.getMember().getDeclaringClass();
		java.util.Properties properties = new java.util.Properties();
		Properties resource = declaringClass.getAnnotation(Properties.class);
		try (InputStream inputStream = resource == null ? null
				: declaringClass.getClassLoader().getResourceAsStream(resource.value())) {
			if (inputStream != null) {
				properties.load(inputStream);
			}
		}
		return properties.getProperty(propertyValue.key(), propertyValue.defaultValue());
	}

}
