package com.elverel.model.vizql.util;

import com.elverel.model.vizql.SessionGoneException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.filter.FilterServiceImpl;
import com.elverel.model.vizql.service.filter.GetFilterItemsParams;
import com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl;

import java.lang.reflect.Field;

import org.aspectj.lang.Aspects;
import org.junit.Before;
import org.junit.Test;

/**
 * The session advice runs around the vizql service methods, both in the classes in woven form and in
 * those the load-time weaver weaves (META-INF/aop.xml): a call for a session id that no session
 * holds fails with the advice's SessionGoneException before the method body runs.
 */
public class WithSessionAspectTest {

    @Before
    public void setUp() throws Exception {
        // Clears the thread state left by earlier tests, since the advice writes the session id
        // into State.
        State.reset();
        // Nothing autowires the aspect in this test, so its collaborators are set by reflection.
        WithSessionAspect aspect = Aspects.aspectOf(WithSessionAspect.class);
        set(aspect, "m_sessionSyncer", new SessionSynchronizer(null));
        set(aspect, "m_messageHelper", new MessageHelper() {
            @Override
            public String getString(Code code, Object... args) {
                // Returning the bare code keeps the exception message free of any message bundle.
                return code.getCode();
            }
        });
    }

    @Test(expected = SessionGoneException.class)
    public void wovenMethodNeedsAKnownSession() throws Exception {
        // No session was started, so the tracker lookup gives null and the advice throws. The null
        // IApp is never used on this path.
        new WorksheetServiceImpl().selectNone(new VizqlParams("0123abcd"));
    }

    @Test(expected = SessionGoneException.class)
    public void loadTimeWovenMethodNeedsAKnownSession() throws Exception {
        new FilterServiceImpl().getFilterItems(new GetFilterItemsParams("0123abcd"));
    }

    /**
     * Finds only fields declared on WithSessionAspect itself.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = WithSessionAspect.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
