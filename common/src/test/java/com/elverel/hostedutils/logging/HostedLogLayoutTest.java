/*
 * Builds one Log4j event by hand with a logger, level, message and exception, and serializes it
 * with the layout. Jackson then parses the line, and each short field is checked: ts, sev, ln,
 * msg, th and the context map v.
 */
package com.elverel.hostedutils.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.Test;

/**
 * The hosted log layout: one JSON object a line, with the time, level, logger, message, the stack
 * trace of the event's exception and the thread's context.
 */
public class HostedLogLayoutTest {

    @Test
    public void writesAnEventAsOneJsonLine() throws Exception {
        // The ThreadContext map belongs to the current thread, so this entry should appear under
        // "v" in the event written here.
        ThreadContext.put("request", "r-17");
        try {
            String line = HostedLogLayout.createLayout().toSerializable(Log4jLogEvent.newBuilder()
                .setLoggerName("com.elverel.jobs").setLevel(Level.WARN).setMessage(new SimpleMessage("disk full"))
                .setThrown(new IllegalStateException("no space")).build());

            assertTrue(line.endsWith(System.lineSeparator()));
            JsonNode event = new ObjectMapper().readTree(line);
            // parseDateTime throws when ts is not an ISO-8601 date-time, and that throw is the
            // check.
            ISODateTimeFormat.dateTime().parseDateTime(event.get("ts").asText());
            assertEquals("WARN", event.get("sev").asText());
            assertEquals("com.elverel.jobs", event.get("ln").asText());
            assertEquals("disk full", event.get("msg").asText());
            // The th field holds the stack trace text, whose first line is the exception's class
            // and message.
            assertTrue(event.get("th").asText().startsWith("java.lang.IllegalStateException: no space"));
            assertEquals("r-17", event.get("v").get("request").asText());
        } finally {
            // The entry is removed in finally so it cannot leak into later tests on the same
            // thread.
            ThreadContext.remove("request");
        }
    }
}
