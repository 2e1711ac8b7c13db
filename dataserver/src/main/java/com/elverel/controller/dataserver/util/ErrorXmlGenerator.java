/*
 * Builds a small indented XML error document in memory and returns it as a string. The root
 * exception element carries a fixed name and the caller's type, and holds a fixed error message
 * and one detail entry.
 */
package com.elverel.controller.dataserver.util;

import com.sun.xml.txw2.output.IndentingXMLStreamWriter;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Generate an XML error string.
 */
public final class ErrorXmlGenerator {
    private ErrorXmlGenerator() {

    }

    public static String getErrorXmlString(String type, String details) throws XMLStreamException {
        StringWriter stringWriter = new StringWriter();
        XMLOutputFactory factory = XMLOutputFactory.newInstance();

        XMLStreamWriter xmlStreamWriter =
                factory.createXMLStreamWriter(stringWriter);

        // Every later write goes through this wrapper, which adds line breaks and indentation to
        // the output.
        xmlStreamWriter = new IndentingXMLStreamWriter(xmlStreamWriter);

        xmlStreamWriter.writeStartDocument();

        xmlStreamWriter.writeStartElement("exception");
        xmlStreamWriter.writeAttribute("name", "class DataSourceException");
        xmlStreamWriter.writeAttribute("type", type);

        xmlStreamWriter.writeStartElement("error");
        xmlStreamWriter.writeCharacters("Error in Dataserver java");
        xmlStreamWriter.writeEndElement();

        xmlStreamWriter.writeStartElement("details");
        xmlStreamWriter.writeStartElement("detail");
        // A null details value is replaced with a placeholder, so the detail element always has
        // text.
        if (details != null) {
            xmlStreamWriter.writeCharacters(details);
        } else {
            xmlStreamWriter.writeCharacters("No details");
        }
        // This closes detail and the next call closes details, which keeps the nesting balanced.
        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeEndElement();

        xmlStreamWriter.writeEndElement(); // exception

        xmlStreamWriter.writeEndDocument();

        // The writer is closed before the buffer is read, so the returned string holds the
        // finished document.
        xmlStreamWriter.close();

        return stringWriter.toString();
    }
}
