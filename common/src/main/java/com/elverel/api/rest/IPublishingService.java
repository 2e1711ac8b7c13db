/*
 * Declares publishing of datasources and workbooks from a PublishingResource plus request
 * parameter and payload maps, and classifies uploaded files by extension. PublishingFileType ties
 * each accepted extension to a base file type and to the resource type it publishes as, which
 * indicates whether publishDatasource or publishWorkbook applies. Datasource publishing takes a
 * LanguageCode while workbook publishing takes a Locale.
 */
package com.elverel.api.rest;

import com.google.common.collect.Maps;
import com.elverel.api.rest.util.PublishingResource;
import com.elverel.api.rest.viewmodels.DatasourceViewModel;
import com.elverel.api.rest.viewmodels.WorkbookViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Locale;
import java.util.Map;

/**
 * A service for publishing workbooks/datasources using the REST API
 */
public interface IPublishingService {
    public enum PublishingFileType {
        TDS("tds", IResource.Type.DATASOURCE),
        /**
         * Packaged variants share their base file type: TDSX reports "tds" and TWBX reports "twb",
         * while getExtension still gives "tdsx" and "twbx".
         */
        TDSX("tds", IResource.Type.DATASOURCE),
        TDE("tde", IResource.Type.DATASOURCE),
        TWB("twb", IResource.Type.WORKBOOK),
        TWBX("twb", IResource.Type.WORKBOOK);
        
        private final String m_fileType;
        private final IResource.Type m_resourceType;
        
        private static final Map<String, PublishingFileType> STRING_TO_ENUM = Maps.newHashMap();
        
        static {
            for(final PublishingFileType value : values()) {
                // Keys carry a leading dot plus the lowercased constant name, e.g. ".twbx" for
                // TWBX, so lookups need the dot.
                STRING_TO_ENUM.put(".".concat(value.toString().toLowerCase()), value);
            }
        }
        
        PublishingFileType(final String fileType, final IResource.Type resourceType) {
            m_fileType = fileType;
            m_resourceType = resourceType;
        }
        
        public String getExtension() {
            return this.toString().toLowerCase();
        }
        
        public String getFileType() {
            return m_fileType;
        }
        
        public IResource.Type getResourceType() {
            return m_resourceType;
        }
        
        public static PublishingFileType fromString(final String fileExtension) {
            // Lookup ignores case, so ".TDE" finds TDE; a name without the dot or an unknown
            // extension gives null, and a null argument throws NullPointerException.
            return STRING_TO_ENUM.get(fileExtension.toLowerCase());
        }
    }
    
    public DatasourceViewModel publishDatasource(final IAuthenticatedUser currentUser,
                                                 final PublishingResource resource, 
                                                 final Map<String, String> requestParameters, 
                                                 final Map<String, String> requestPayload, 
                                                 final LanguageCode languageCode) throws Exception; 
        
    public WorkbookViewModel publishWorkbook(final IAuthenticatedUser currentUser, 
                                             final PublishingResource resource, 
                                             final Map<String, String> requestParameters, 
                                             final Map<String, String> requestPayload, 
                                             final Locale locale) throws Exception;
}
