/*
 * Closure that the around advice calls to continue into the
 * publishWorkbookCopyMetadataFromOtherWorkbook body, which takes six arguments and no join point.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.publishing.PublishWorkbookParams;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VizqlSessionService$AjcClosure35 extends AroundClosure {

    public VizqlSessionService$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        // The service comes from run's own args, while the other arguments come from state[1] to
        // state[6]; the int argument is stored boxed and unboxed with Conversions.intValue.
        return VizqlSessionService.publishWorkbookCopyMetadataFromOtherWorkbook_aroundBody34((VizqlSessionService) args[0], (PublishWorkbookParams) state[1], Conversions.intValue(state[2]), (String) state[3], (User) state[4], (LanguageCode) state[5], (LocaleCode) state[6]);
    }
}
