package com.elverel.core.controller;

import com.elverel.core.util.MimeType;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * A class that helps with writing data to an HTTPServletResponse.
 *
 */
public final class ResponseWriterUtil
{
    private ResponseWriterUtil()
    {
        // The class cannot be instantiated
    }

    /**
     * Writes the text out to the response stream. It also edits out the headers
     * so that the browser does not attempt to cache the content. The content type
     * is also set.
     *
     * @param text Text to write to the output stream.
     * @param charSet The character set encoding of text.
     * @param contentType The content type.
     * @param statusCode Specify an HTTP error status code to be used
     * @param response The outgoing response.
     * @throws IOException Thrown if there is a problem getting the output
     *         stream or encoding bytes to the output stream
     *
     */
    public static void writeTextToResponse(final String text,
                                           final String charSet,
                                           final String contentType,
                                           final int statusCode,
                                           final HttpServletResponse response)
        throws IOException
    {
        // The status is set before any body is written, because once the response is committed a
        // status change no longer takes effect.
        response.setStatus(statusCode);
        writeTextToResponse(text, charSet, contentType, response);
    }

    /**
     * Writes the text out to the response stream. It also edits out the headers
     * so that the browser does not attempt to cache the content. The content type
     * is also set.
     *
     * @param text Text to write to the output stream.
     * @param charSet The character set encoding of text.
     * @param contentType The content type.
     * @param response The outgoing response.
     * @throws IOException Thrown if there is a problem getting the output
     *         stream or encoding bytes to the output stream
     *
     */
    public static void writeTextToResponse(final String text,
                                           final String charSet,
                                           final String contentType,
                                           final HttpServletResponse response)
        throws IOException
    {
        // "UTF-16" is mapped to Java's "UnicodeLittle" encoding, which is little-endian with a
        // byte order mark. The Content-Type header still names the charset as passed. The content
        // length is computed with this same encoding, so it matches the bytes the writer sends.
        final String cs = charSet.equalsIgnoreCase("utf-16") ? "UnicodeLittle" : charSet;

        response.setHeader("Pragma", "");
        response.setHeader("Cache-Control", "private, max-age=0, must-revalidate");

        //Sets the length of the content
        response.setContentLength(text.getBytes(cs).length);

        //Sets the content mime type and encoding
        response.setContentType(String.format("%s; charset=%s", contentType, charSet));

        // The writer is flushed but never closed, which leaves the servlet stream to the
        // container. Without the flush, buffered characters could be lost.
        final OutputStreamWriter writer = new OutputStreamWriter(response.getOutputStream(), cs);
        writer.write(text);

        writer.flush();
    }

    /**
     * Writes the binary data out to the response stream. It also edits out the headers
     * so that the browser does not attempt to cache the content. The mime type
     * is set to application/octet-stream. The content type is also set.
     *
     * @param data The binary data to write to the output stream.
     * @param statusCode Specify an HTTP error status code to be used
     * @param response The outgoing response.
     * @throws IOException Thrown if there is a problem getting the output
     *         stream or encoding bytes to the output stream
     *
     */
    public static void writeDataToResponse(byte[] data, int statusCode, HttpServletResponse response) throws IOException {
        response.setStatus(statusCode);
        response.setHeader("Cache-Control", "private, max-age=0, must-revalidate");

        // The length is declared before writing, so it must equal data.length exactly.
        response.setContentLength(data.length);

        // Binary responses are always sent as application/octet-stream, whatever the data holds.
        response.setContentType(MimeType.APPLICATION_OCTET_STREAM.toString());
        final ServletOutputStream output = response.getOutputStream();

        output.write(data);
        output.flush();
    }

    /**
     * Writes the json out to the response stream. It also edits out the headers
     * so that the browser does not attempt to cache the content. The content type
     * is set to "application/json" with UTF-8 encoding.
     *
     * @param json The json to write to the output stream.
     * @param response The outgoing response.
     * @throws IOException Thrown if there is a problem getting the output
     *         stream or encoding bytes to the output stream
     */
    public static void writeJsonToResponse(final String json,
                                           final HttpServletResponse response)
            throws IOException {
        // The content type is "application/json", with charset UTF-8.
        writeTextToResponse(json,
                "UTF-8",
                "application/json",
                response);
    }

    /**
     * Writes the XML out to the response stream. It also edits out the headers
     * so that the browser does not attempt to cache the content. The mime type
     * is set to text/xml. The content type is also set.
     *
     * @param xmlString The XML to write to the response output stream
     * @param response The response to write to
     * @throws IOException Thrown if there is a problem getting the output
     *         stream or encoding bytes to the output stream
     */
    public static void writeXMLToResponse(String xmlString, HttpServletResponse response) throws IOException {
        writeTextToResponse(xmlString, "UTF-8", MimeType.TEXT_XML.toString(), response);
    }

    /**
     * Writes the XML out to the response stream. It also edits out the headers
     * so that the browser does not attempt to cache the content. The mime type
     * is set to text/xml. The content type is also set.
     *
     * @param xmlString The XML to write to the response output stream
     * @param statusCode Specify an HTTP error status code to be set
     * @param response The response to write to
     * @throws IOException Thrown if there is a problem getting the output
     *         stream or encoding bytes to the output stream
     */
    public static void writeXMLToResponse(String xmlString, int statusCode, HttpServletResponse response) throws IOException {
        writeTextToResponse(xmlString, "UTF-8", MimeType.TEXT_XML.toString(), statusCode, response);
    }
}
