package com.elverel.metrics.service;

/**
 * The MetricsType enumeration provides a set of metric records defined in the overall metrics system.
 */
public enum MetricsType
{
    /**
     * Storage Usage Type.
     */
    STORAGE_USAGE,
    
}
