package com.elverel.model.workgroup.mobile;

import com.elverel.domain.mobile.IMobileEnrollment;
import com.elverel.model.workgroup.MobileEnrollment;

import java.util.Date;

/**
 * Read-only view that forwards each getter to the wrapped MobileEnrollment on every call and keeps
 * no values of its own.
 */
public final class MobileEnrollmentImpl implements IMobileEnrollment {

    // The mobileEnrollment we're wrapping.
    private final MobileEnrollment m_mobileEnrollment;

    /**
     * Creates an IMobileEnrollment instance, if the mobileEnrollment passed in is not null,
     * otherwise returns null.
     */
    public static IMobileEnrollment getIMobileEnrollment(MobileEnrollment mobileEnrollment) {
        // A null enrollment yields null, not an empty wrapper, so callers must check the result.
        if (mobileEnrollment == null) {
            return null;
        } else {
            return new MobileEnrollmentImpl(mobileEnrollment);
        }
    }
    
    /**
     * Only the factory method may create instances of this class.
     */
    private MobileEnrollmentImpl(MobileEnrollment mobileEnrollment) {
        // Never null, since the factory, the only caller, returns null instead for a null
        // argument.
        m_mobileEnrollment = mobileEnrollment;
    }
    
    public int getId() {
        return m_mobileEnrollment.getId();
    }

    public int getUserId() {
        return m_mobileEnrollment.getUserId();
    }

    @Override
    public int getWidth() {
        return m_mobileEnrollment.getWidth();
    }

    @Override
    public int getHeight() {
        return m_mobileEnrollment.getHeight();
    }

    @Override
    public float getPixelRatio() {
        return m_mobileEnrollment.getPixelRatio();
    }

    public Date getLastEnrolledAt() {
        return m_mobileEnrollment.getLastEnrolledAt();
    }
}
