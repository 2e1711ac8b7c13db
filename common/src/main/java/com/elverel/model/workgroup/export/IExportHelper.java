package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.ExportableColumnTransformation;
import com.elverel.model.workgroup.ExportableRepositoryIdColumn;
import com.elverel.model.workgroup.ExportableType;

import java.util.List;

/**
 * Contains the underlying Exportable type metadata behind an easy to use
 * interface, separating the API for table exporting from the actual
 * implementation.
 */
interface IExportHelper {
    /**
     * Name of the exportable type whose metadata this helper exposes.
     */
    String getExportableName();
    /**
     * Table actions to apply for this exportable type.
     */
    List<TableAction> getTableActions();
    List<ExportableRepositoryIdColumn> getRepoIdColumns();
    List<ExportableColumnTransformation> getColumnTransformations();
    /**
     * Type name of the exportable this helper wraps.
     */
    ExportableType.ExportableTypeName getExportType();
}
