package com.elverel.model.workgroup.export.util;

import com.elverel.core.util.DateUtils;
import com.elverel.model.workgroup.Site;

import java.util.Date;

public class SchemaNameFormatter {

    public enum Operation {
        EXPORT, IMPORT
    }

    /**
     * Formats the schema name following the below conventions:
     * Export: 'export_<site url namespace>_<timestamp>'
     * Import: 'import_<site url namespace>_<timestamp>'
     */
    public static String format(Operation op, Site site) {
        // The timestamp keeps names from separate runs on the same site apart.
        String timestamp = DateUtils.getTimestamp(new Date());
        // The namespace is lowercased and every character outside 0-9, A-Z, a-z, underscore and
        // dollar becomes underscore, so "My-Site" turns into "my_site".
        return String.format("%s_%s_%s", op.toString().toLowerCase(),
                site.getUrlNamespace().toLowerCase().replaceAll("[^0-9A-Za-z_$]", "_"), timestamp);
    }

}
