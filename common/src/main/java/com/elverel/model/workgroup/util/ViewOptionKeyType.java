/*
 * Applies a named view option to a ViewOptions object. The static method upper-cases the key's
 * name to pick a constant, and that constant parses the value and stores it in its own boolean
 * field.
 */
package com.elverel.model.workgroup.util;

import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.service.ViewOptions;

public enum ViewOptionKeyType {
    SHOW_BYLINE {
        @Override
        protected void addToViewOptions(String val, ViewOptions viewOptions) {
            // Boolean.valueOf gives true only for "true", ignoring case; null or any other text
            // gives false.
            viewOptions.showByline = Boolean.valueOf(val);
        }
    },
    SHOW_SHARE {
        @Override
        protected void addToViewOptions(String val, ViewOptions viewOptions) {
            viewOptions.showShareOptions = Boolean.valueOf(val);
        }
    },
    SHOW_WATERMARK {
        @Override
        protected void addToViewOptions(String val, ViewOptions viewOptions) {
            viewOptions.showWatermark = Boolean.valueOf(val);
        }
    },
    ALLOW_DATA_ACCESS {
        @Override
        protected void addToViewOptions(String val, ViewOptions viewOptions) {
            viewOptions.allowDataAccess = Boolean.valueOf(val);
        }
    };

    protected abstract void addToViewOptions(String val, ViewOptions viewOptions);

    public static void addToViewOptions(ViewOptionKey key, String val, ViewOptions viewOptions) {
        // For example, "show_share" becomes SHOW_SHARE and sets showShareOptions. A name that
        // matches no constant makes valueOf throw IllegalArgumentException.
        ViewOptionKeyType keyType = ViewOptionKeyType.valueOf(key.getName().toUpperCase());
        keyType.addToViewOptions(val, viewOptions);
    }

    @Override
    public String toString() {
        // Yields lower-case names such as "allow_data_access", which the lookup above upper-cases
        // back.
        return super.toString().toLowerCase();
    }
}
