/*
 * Callback pair applied to a column transformation, given the name of the schema being exported or
 * imported.
 */
package com.elverel.model.workgroup.export.modifiers;

import com.elverel.model.workgroup.ExportableColumnTransformation;

public interface IColumnTransformationHelper {
    public void onExport(String exportSchemaName, ExportableColumnTransformation transformableColumn);
    public void onImport(String importSchemaName, ExportableColumnTransformation transformableColumn);
}
