/*
 * Turns a Result into compact single-line JSON with one ObjectMapper built in the constructor.
 * That mapper has the exception serializer registered for Exception, so exceptions in the result
 * come out as stack trace text. Each produced string is also logged at debug level before being
 * returned.
 */
package com.garmeren.reports.analyzer.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.garmeren.reports.model.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonWriter
{
	private static final Logger logger = LoggerFactory.getLogger(JsonWriter.class);

	private final ObjectMapper mapper;

	public JsonWriter()
	{
		mapper = new ObjectMapper();
		mapper.disable(SerializationFeature.INDENT_OUTPUT);

		SimpleModule module = new SimpleModule();
		// The mapping is keyed on Exception.class, and the serializer was built for that same type
		// in its constructor.
		module.addSerializer(Exception.class, new ExceptionSerializer());
		mapper.registerModule(module);
	}

	public String toJsonString(Result result) throws JsonProcessingException
	{
		String jsonString = mapper.writeValueAsString(result);

		logger.debug("Result serialized as:\n{}", jsonString);

		return jsonString;
	}
}
