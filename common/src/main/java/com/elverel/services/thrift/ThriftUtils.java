package com.elverel.services.thrift;

import java.util.UUID;

/**
 * Builds the request info sent with a service request and formats request info, response info
 * and service exceptions for the logs.
 */
public final class ThriftUtils {
    private ThriftUtils() {
    }

    /**
     * A request info with a new random request id.
     */
    public static ServiceRequestInfo createRequestInfo() {
        // The id is the 36-character text form of a random UUID, in 8-4-4-4-12 hex groups.
        return new ServiceRequestInfo(UUID.randomUUID().toString());
    }

    public static void appendInfo(StringBuilder builder, ServiceRequestInfo info) {
        // A null info throws NullPointerException. An unset id is appended as "null".
        builder.append("Service request: requestId=").append(info.getRequestId());
    }

    public static void appendInfo(StringBuilder builder, ServiceResponseInfo info) {
        builder.append("Service response: requestId=").append(info.getRequestId());
    }

    public static void appendInfo(StringBuilder builder, ServiceException exception) {
        // Fields are appended in this fixed order, separated by ", ".
        builder.append("Service exception: errorCategory=").append(exception.getErrorCategory())
            .append(", domainErrorCode=").append(exception.getDomainErrorCode())
            .append(", errorMessage=").append(exception.getErrorMessage());
    }
}
