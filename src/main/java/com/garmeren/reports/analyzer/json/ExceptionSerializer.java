/*
 * Writes any Exception as a JSON object with one "stackTrace" string field. That field holds the
 * full text printStackTrace produces, including any causes, instead of Jackson's default
 * property-by-property view of the exception.
 */
package com.garmeren.reports.analyzer.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionSerializer extends StdSerializer<Exception>
{
	private static final long serialVersionUID = 1L;

	public ExceptionSerializer()
	{
		super(Exception.class);
	}

	@Override
	public void serialize(Exception exception, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		exception.printStackTrace(printWriter);

		gen.writeStartObject();
		gen.writeStringField("stackTrace", stringWriter.toString());
		gen.writeEndObject();
	}
}
