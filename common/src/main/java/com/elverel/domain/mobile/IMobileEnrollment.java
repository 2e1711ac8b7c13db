package com.elverel.domain.mobile;

/**
 * The screen of a mobile device that a user enrolled: its size and pixel ratio.
 */
public interface IMobileEnrollment {
    int getWidth();

    int getHeight();

    /**
     * A float, so fractional ratios such as 1.5 or 2.75 are kept as given.
     */
    float getPixelRatio();
}
