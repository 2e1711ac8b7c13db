/*
 * Holds the options for rendering a sheet image: pixel width and height, pixel ratio, language and
 * locale. The fields are final and set only in the constructor. Equality compares all five,
 * matching language and locale by their code strings and pixel ratio within a small tolerance.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class SheetImageOptions {

  public final int width;
  public final int height;
  public final float pixelRatio;
  public final LanguageCode languageCode;
  public final LocaleCode localeCode;

  public SheetImageOptions(int width, int height, float pixelRatio,
      LanguageCode languageCode, LocaleCode localeCode) {
    this.width = width;
    this.height = height;
    this.pixelRatio = pixelRatio;
    this.languageCode = languageCode;
    this.localeCode = localeCode;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof SheetImageOptions)) return false;

    final SheetImageOptions rhs = (SheetImageOptions) obj;
    // Two language codes match when they are the same reference or both null, or when both are
    // non-null with equal getCode strings. One null and one non-null never match.
    if (this.languageCode != rhs.languageCode) {
      if (this.languageCode == null || rhs.languageCode == null
          || !this.languageCode.getCode().equals(rhs.languageCode.getCode())) {
        return false;
      }
    }
    // Locale codes follow the same rule as language codes.
    if (this.localeCode != rhs.localeCode) {
      if (this.localeCode == null || rhs.localeCode == null
          || !this.localeCode.getCode().equals(rhs.localeCode.getCode())) {
        return false;
      }
    }
    // Pixel ratios closer than 0.00001 count as equal, so 2.0 and 2.000001 match while 2.0 and
    // 2.0001 do not.
    if (this.width == rhs.width &&
        this.height == rhs.height &&
        Math.abs(this.pixelRatio - rhs.pixelRatio) < 0.00001) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Combines all five fields with HashCodeBuilder, starting from 17 with multiplier 31. Language
    // and locale add their own hashCode values.
    return new HashCodeBuilder(17, 31).
        append(this.width).
        append(this.height).
        append(this.pixelRatio).
        append(this.languageCode).
        append(this.localeCode).
        toHashCode();
  }
}
