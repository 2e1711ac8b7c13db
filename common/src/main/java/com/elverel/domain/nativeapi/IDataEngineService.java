package com.elverel.domain.nativeapi;

/**
 * Checks that a data engine can be reached.
 */
public interface IDataEngineService {
    /**
     * Answers with a boolean; the interface declares no checked exception.
     */
    boolean pingDataengine();
}
