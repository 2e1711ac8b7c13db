package com.elverel.domain.nativeapi;

/**
 * What the native engine knows about a kind of data connection: its display name and default port.
 */
public interface IDataConnectionInformationService {
    String getFriendlyDatasourceName(String dsClass, String language);

    /**
     * A boxed Integer, so the result may be null and should not be unboxed unchecked.
     */
    Integer getDefaultDatasourcePort(String dsClass);
}
