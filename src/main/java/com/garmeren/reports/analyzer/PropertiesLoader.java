/*
 * Loads a named properties file from the classpath, found through this class's class loader, into
 * a new Properties object.
 */
package com.garmeren.reports.analyzer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class PropertiesLoader {

	static Properties loadProperties(String fileName) throws IOException {
		Properties properties = new Properties();
		try (InputStream input = PropertiesLoader.class.getClassLoader().getResourceAsStream(fileName)) {
			properties.load(input);
		}
		return properties;
	}

}
