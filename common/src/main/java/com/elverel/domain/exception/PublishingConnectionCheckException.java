package com.elverel.domain.exception;

import com.google.common.base.Joiner;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;

/**
 * Publishing refused because the published data source could not connect to its data; the message is the
 * engine's error type and the details are its messages. The connection attributes are not passed on to
 * the client.
 */
public class PublishingConnectionCheckException extends PublishingException {
    public PublishingConnectionCheckException(Map<String, String> connectionDetails, String exceptionTypeName,
                                              List<String> errors) {
        // Each error becomes one line of the details, so an empty list gives empty details.
        // connectionDetails is not stored in the exception.
        super(exceptionTypeName, Joiner.on("\n").join(errors), null, HttpStatus.BAD_REQUEST, null);
    }
}
