package com.elverel.domain.exceptions;

/**
 * A numbered error that a domain exception carries; each family of codes is an enum in its own range.
 */
public interface IErrorCode {
    /**
     * Codes from different enums share one number space, so separate ranges keep them apart.
     */
    int getErrorCode();
}
