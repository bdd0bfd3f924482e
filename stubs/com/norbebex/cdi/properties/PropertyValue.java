package com.norbebex.cdi.properties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

/**
 * Stand-in for the maker's qualifier: a field given the value of key, or defaultValue when it is not set.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface PropertyValue {

	@Nonbinding
	String key();

	@Nonbinding
	String defaultValue();

}
