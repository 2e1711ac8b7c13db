/*
 * Formats each Log4j event as one line of JSON with the keys ts, sev, tid, ln and msg, plus th for
 * a stack trace and a nested v object for thread-context entries when they exist. toSerializable
 * drives a Jackson generator over a StringWriter and calls two helpers that add the optional
 * fields before the object is closed. Configuration obtains instances through the UTF-8 plugin
 * factory.
 */
package com.elverel.hostedutils.logging;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.layout.AbstractStringLayout;
import org.apache.logging.log4j.core.util.Charsets;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

@Plugin(
    name = "HostedLogLayout",
    category = "Core",
    elementType = "layout",
    printObject = true)
public class HostedLogLayout extends AbstractStringLayout {

  /**
   * Joda formatters are immutable, so one shared instance can serve concurrent events; it prints
   * the timestamp with milliseconds and zone offset.
   */
  private static final org.joda.time.format.DateTimeFormatter DATE_TIME_FORMATTER =
      ISODateTimeFormat.dateTime();

  protected HostedLogLayout(Charset charset) {
    super(charset);
  }

  @PluginFactory
  public static HostedLogLayout createLayout() {
    return new HostedLogLayout(Charsets.UTF_8);
  }

  @Override
  public String toSerializable(LogEvent event) {

    StringWriter writer = new StringWriter();
    JsonFactory factory = new JsonFactory();

    try {
      JsonGenerator generator = factory.createGenerator(writer);
      generator.writeStartObject();
      generator.writeStringField("ts", DATE_TIME_FORMATTER.print(event.getTimeMillis()));
      generator.writeStringField("sev", event.getLevel().toString());
      generator.writeStringField("tid", event.getThreadName());
      generator.writeStringField("ln", event.getLoggerName());
      generator.writeStringField("msg", event.getMessage().getFormattedMessage());
      addThrowableInfo(generator, event);
      addThreadContextInfo(generator, event.getContextMap());
      generator.writeEndObject();
      // Closing flushes the generator's buffered output into the writer, so the line separator
      // lands after the complete object rather than inside it.
      generator.close();
      writer.append(System.lineSeparator());

      return writer.toString();
    } catch (IOException e) {
      // A write failure yields a fallback line instead of propagating out of the logging call.
      return "{\"error during logging: " + e.getMessage() + "\"}";
    }
  }

  @Override
  public Map<String, String> getContentFormat() {
    // An empty map advertises no content-format properties.
    return new HashMap<>();
  }

  private void addThrowableInfo(JsonGenerator generator, LogEvent loggingEvent) throws IOException {
    Throwable t = loggingEvent.getThrown();
    // Without a throwable the th key is omitted entirely rather than written as null.
    if (t == null) {
      return;
    }

    String exceptionString = null;
    try (StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter)) {
      // printStackTrace includes the cause chain, so th carries the full trace as one string.
      t.printStackTrace(printWriter);
      printWriter.flush();
      exceptionString = stringWriter.toString();
    }

    generator.writeStringField("th", exceptionString);
  }

  private void addThreadContextInfo(JsonGenerator generator, Map<String, String> context)
      throws IOException {
    // The v object appears only when the context has entries; context must not be null.
    if (!context.isEmpty()) {
      generator.writeFieldName("v");
      generator.writeStartObject();
      for (Map.Entry<String, String> keyValue : context.entrySet()) {
        generator.writeStringField(keyValue.getKey(), keyValue.getValue());
      }
      generator.writeEndObject();
    }
  }
}
