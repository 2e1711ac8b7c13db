/*
 * Unchecked exception that FileStoreServiceProvider.connect throws when no usable active file
 * store host is found.
 */
package com.elverel.tdfs.client;

public class NoActiveHostException extends RuntimeException {
	public NoActiveHostException() { super(); }
	public NoActiveHostException(String message) { super(message); }
	public NoActiveHostException(String message, Throwable ex) { super(message, ex); } 
}
