package com.elverel.model.workgroup.ha2migrators;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A streaming reader that allows reading of line by line data.
 * 
 */
public class LineByLineReader implements AutoCloseable {
    private BufferedReader m_reader;
	
	/**
	 * The number of valid chars in {@link #m_availableCharsBuffer}.
	 */
	private int m_availableCharsCount = 0;
	
	/**
	 * Index of the next char available for processing in {@link #m_availableCharsBuffer}.
	 */
	private int m_availableCharsStart = 0;
	
	/**
	 * Contains the actual buffer containing the chars.
	 */
	private char[] m_availableCharsBuffer;

	/**
	 * The char buffer the current line is collected into.
	 */
	private char[] m_tempStringBuffer;
	
	/**
	 * Reads more data into {@link #m_availableCharsBuffer} from the file.
	 */
	private void fillInMoreData() throws IOException {
	    // read returns -1 at end of stream, which makes the count negative; readLine tests for
	    // that with count <= 0.
	    m_availableCharsCount = m_reader.read(m_availableCharsBuffer, 0, m_availableCharsBuffer.length);
		
		// Reset the start to 0 since it's valid from this point on
		m_availableCharsStart = 0;
	}
		
	/**
	 * Initializes the LineByLineReader with a particular read-buffer size.
	 */
	public LineByLineReader(InputStreamReader reader, int upperLengthLimit)
			throws FileNotFoundException {
		// The read buffer is twice the maximum line length.
		m_availableCharsBuffer = new char[upperLengthLimit * 2];
		// Lines longer than this limit are cut off; the rest of the line is read and dropped.
		m_tempStringBuffer = new char[upperLengthLimit];
		m_reader = new BufferedReader(reader);
	}

	/**
	 * Reads a single line from the buffer, where lines are terminated by LF, CRLF or CR.
	 */
	public String readLine() throws IOException {
		int charsWrittenToStringBuffer = 0;
		boolean carriageReturnFound = false;
		
		while (true) {
			// More data is read only once every buffered char has been used.
			if (this.m_availableCharsCount == this.m_availableCharsStart) {
				this.fillInMoreData();
			}
			
			if (this.m_availableCharsCount <= 0) {
				if (charsWrittenToStringBuffer == 0) {
					// Null means end of stream with no pending chars, so a file ending in a
					// newline yields no trailing empty line.
					return null;
				}
				
				// No more data to be gained, return whatever we have
				return new String(this.m_tempStringBuffer, 0, charsWrittenToStringBuffer);
			}
			
			// If this is a \n, then we know to stop
			if (this.m_availableCharsBuffer[this.m_availableCharsStart] == '\n') {
				// The newline is used up but not copied into the line; after a CR this ends a CRLF
				// pair.
				this.m_availableCharsStart += 1;
				
				return new String(this.m_tempStringBuffer, 0, charsWrittenToStringBuffer);
			}
			
			// If we found a \r, set a flag to notify us to check if the next char is a \n, so
			//  we don't include the \r in the string (which is kind of the point).
			if (this.m_availableCharsBuffer[this.m_availableCharsStart] == '\r') {
				this.m_availableCharsStart += 1;
				carriageReturnFound = true;
				// The CR is never copied into the line, and the loop goes on to check whether an
				// LF follows.
				continue;
			}
			
			// If we found a \r and the next character is NOT a \n, we need to stop and return
			//  what we had found so far. The current char is left in the stream for the next line.
			if (carriageReturnFound) {
				// The current char is left unread, so a lone CR ends the line and the char starts
				// the next one.
				return new String(this.m_tempStringBuffer, 0, charsWrittenToStringBuffer);
			}
			
			// Otherwise, we need to add it to the temp string buffer.
			// We can only handle up to the end of the temp string buffer - everything
			//  else gets ignored
			if (charsWrittenToStringBuffer < m_tempStringBuffer.length) {
				m_tempStringBuffer[charsWrittenToStringBuffer] = this.m_availableCharsBuffer[this.m_availableCharsStart];
				charsWrittenToStringBuffer += 1;
			}
			
			// This advances for every char, even one dropped past the limit, so the stream keeps
			// going.
			this.m_availableCharsStart += 1;
		}
	}
	
	@Override
	public void close() throws IOException {
		this.m_reader.close();
	}
}
