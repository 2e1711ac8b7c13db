/*
 * Maps each transformation operation to the helper that performs it and hands that helper back on
 * request. The map is built once after Spring injects the dependencies. The re-encryption helper,
 * chosen by its qualifier, is the only entry it can hold. Any other operation fails lookup with an
 * IllegalArgumentException that names the operation.
 */
package com.elverel.model.workgroup.export.modifiers.impl;

import com.elverel.model.workgroup.ExportableColumnTransformation;
import com.elverel.model.workgroup.ExportableColumnTransformation.TransformationType;
import com.elverel.model.workgroup.export.modifiers.IColumnTransformationHelper;
import com.elverel.model.workgroup.export.modifiers.IColumnTransformationHelperFactory;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ColumnTransformationHelperFactory implements IColumnTransformationHelperFactory {

    @Autowired
    @Qualifier("ReEncryption")
    private IColumnTransformationHelper m_reencryptHelper;

    private Map<TransformationType, IColumnTransformationHelper> m_helpers;

    @PostConstruct
    protected void postInitialization() {
        m_helpers = new HashMap<TransformationType, IColumnTransformationHelper>();

        // When the field is null, nothing is registered and the map stays empty, so every lookup
        // throws.
        if (m_reencryptHelper != null) {
            m_helpers.put(TransformationType.ReEncrypt, m_reencryptHelper);
        }
    }

    @Override
    public IColumnTransformationHelper getHelper(ExportableColumnTransformation transform) {
        // Checking the key first makes an unknown operation raise a descriptive error instead of
        // returning a null helper.
        if (m_helpers.containsKey(transform.getOperation())) {
            return m_helpers.get(transform.getOperation());
        } else {
            String errorMsg = String.format("Unable to find helper for operation [%s].",
                    transform.getOperation().toString());
            throw new IllegalArgumentException(errorMsg);
        }
    }

}
