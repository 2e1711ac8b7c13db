/*
 * Picks the helper that carries out a given column transformation, keyed on that transformation.
 */
package com.elverel.model.workgroup.export.modifiers;

import com.elverel.model.workgroup.ExportableColumnTransformation;

public interface IColumnTransformationHelperFactory {
    public IColumnTransformationHelper getHelper(ExportableColumnTransformation columnTransforms);
}
