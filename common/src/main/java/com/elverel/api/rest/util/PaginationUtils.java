package com.elverel.api.rest.util;

import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * Contains utility methods for easier handling of pagination related idioms.
 */
public class PaginationUtils {
    private static final int DEFAULT_PAGE_NUMBER = 1;
    private static final int DEFAULT_PAGE_SIZE = 100;

    /**
     * Gets the default page number.
     * 
     * @return the default page number
     */
    public static int getDefaultPageNumber() {
        return DEFAULT_PAGE_NUMBER;
    }

    /**
     * Gets the default page size.
     * 
     * @return the default page size
     */
    public static int getDefaultPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * Generate paging parameters based on the given page number and page size.
     * 
     * @param pageNumber
     * @param pageSize
     * @return {@link PagingParams}
     */
    public static PagingParams getPagingParams(int pageNumber, int pageSize) {
        // No validation happens here, so a page number of zero or below gives a negative start id.
        int startId = getStartId(pageNumber, pageSize);
        return new PagingParams(startId, pageSize);
    }

    /**
     * Parse pagination parameters.
     * 
     * @param pageNumberStr
     *            the string page number given by the API's caller
     * @param pageSizeStr
     *            the string page size given by the API's caller
     * @param defaultPageNumber
     *            the default page number to return
     * @param defaultPageSize
     *            the default page size to return
     * @return {@link PagingParams}
     */
    public static PagingParams parsePaginationParams(
            String pageNumberStr,
            String pageSizeStr,
            int defaultPageNumber,
            int defaultPageSize) throws InvalidParameterException {
        // Page number is parsed before page size, so a request with both values invalid reports
        // the page number error.
        int pageNumber = PaginationUtils.parsePaginationParam(
                pageNumberStr,
                defaultPageNumber,
                RestApiErrorCode.INVALID_PAGE_NUMBER,
                "Error when parsing page number.");
        int pageSize = PaginationUtils.parsePaginationParam(
                pageSizeStr,
                defaultPageSize,
                RestApiErrorCode.INVALID_PAGE_SIZE,
                "Error when parsing page size.");

        // Both values are at least 1 here unless a caller passes a non-positive default, since
        // parsed values of zero or less are rejected.
        int startId = getStartId(pageNumber, pageSize);

        return new PagingParams(startId, pageSize);
    }

    /**
     * Get the start id based on the given page number and page size.
     * 
     * @param pageNumber
     * @param pageSize
     * @return the start id
     */
    private static int getStartId(int pageNumber, int pageSize) {
        // Zero-based offset of the first item on the page; for example page 3 with size 100 gives
        // (3 - 1) * 100 = 200. Large values can overflow int.
        return (pageNumber - 1) * pageSize;
    }

    /**
     * Parse a pagination parameter.
     * 
     * @param paginationParamStr
     * @param defaultValue
     * @return the value of the parameter
     */
    private static int parsePaginationParam(
            String paginationParamStr,
            int defaultValue,
            IErrorCode errorCode,
            String errorMessage) {
        int paginationParam;
        // A missing or empty string falls back to the default without any range check on that
        // default.
        if (paginationParamStr == null || paginationParamStr.isEmpty()) {
            paginationParam = defaultValue;
        }
        else {
            try {
                paginationParam = Integer.parseInt(paginationParamStr);
                // Zero and negative values are rejected with the same error code and message as
                // unparsable text.
                if (paginationParam <= 0) {
                    throw new InvalidParameterException(errorCode, errorMessage);
                }
            }
            catch (NumberFormatException e) {
                // Covers non-numeric text and values outside the int range, such as "abc" or
                // "99999999999".
                throw new InvalidParameterException(errorCode, errorMessage);
            }
        }
        return paginationParam;
    }
}
