package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.ViewOption;
import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.util.ViewOptionKeyType;

import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** JavaBean representation of view settings */
public class ViewOptions {
    /** Whether or not the share options should be shown */
        public Boolean showShareOptions;
        /** Whether or not data access is allowed */
        public Boolean allowDataAccess;
        /** Whether or not the watermark(s) should be shown */
        public Boolean showWatermark;
        /** Whether or not the byline should be shown */
        public Boolean showByline;

        /**
         * Builds options from each key's default value only. An empty collection leaves every
         * field null rather than false.
         */
        public static ViewOptions fromDefaults(Collection<ViewOptionKey> viewOptionKeys) {
            ViewOptions viewOptions = new ViewOptions();
            // using the default value of each key
            for(ViewOptionKey vokey: viewOptionKeys) {
                // Later keys that map to the same field overwrite earlier ones.
                ViewOptionKeyType.addToViewOptions(vokey, vokey.getDefaultValue(), viewOptions);
            }
            return viewOptions;
        }

        /**
         * Defaults are applied first and stored values then override them. A stored option whose
         * value is null keeps the default for its key. A null collection throws
         * NullPointerException.
         */
        public static ViewOptions fromList(Collection<? extends ViewOption> optionList, Collection<ViewOptionKey> defaultKeys) {
            // start from the default value of each key
            ViewOptions viewOptions = fromDefaults(defaultKeys);

            // override with the given options where they have a value
            for (ViewOption viewOption : optionList) {
                ViewOptionKey vOptionKey = viewOption.getViewOptionKey();
                String value = viewOption.getValue();
                // Skipping null values means a null never erases a default.
                if(value != null) {
                    ViewOptionKeyType.addToViewOptions(vOptionKey, viewOption.getValue(), viewOptions);
                }
            }
            return viewOptions;
        }

        /**
         * Every field is set to false explicitly. Unlike a fresh instance, which holds nulls,
         * these objects compare unequal to the results of fromDefaults with no keys.
         */
        public static ViewOptions makeRestrictiveViewOptions() {
            ViewOptions restrictive = new ViewOptions();
            restrictive.showShareOptions = false;
            restrictive.showWatermark = false;
            restrictive.allowDataAccess = false;
            restrictive.showByline = false;
            return restrictive;
        }

    @Override
    public int hashCode() {
        // HashCodeBuilder requires both numbers to be odd and throws IllegalArgumentException
        // otherwise. The first is the initial value and the second the multiplier.
        final int prime = 33;
        int result = 137;
        HashCodeBuilder hcb = new HashCodeBuilder(prime, result);
        // The same four fields as equals must be appended here, so equal objects get equal hashes.
        hcb.append(allowDataAccess);
        hcb.append(showShareOptions);
        hcb.append(showWatermark);
        hcb.append(showByline);
        return hcb.toHashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        ViewOptions other = (ViewOptions)obj;
        // EqualsBuilder treats two null fields as equal. A null never equals a Boolean false.
        EqualsBuilder eb = new EqualsBuilder();
        eb.append(this.allowDataAccess, other.allowDataAccess);
        eb.append(this.showShareOptions, other.showShareOptions);
        eb.append(this.showWatermark, other.showWatermark);
        eb.append(this.showByline, other.showByline);
        return eb.isEquals();
    }
}
