/*
 * Exposes the tabsrv filter-show-children command, sending sheet, field, depth and filter spec as
 * string options and turning the reply field named by DocParams.s_filterShowChildrenResponse into
 * a FilterShowChildrenResponsePresModel through PresModelParameter.
 */
package com.elverel.nativeapi.commands;

import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.nativeapi.presmodels.FilterShowChildrenResponsePresModel;
import com.elverel.nativeapi.util.PresModelParameter;

import org.springframework.stereotype.Component;

@Component
public class FilterCommands implements IFilterCommands
{
    /*
    * TabSrv Commands for Filters
    * filterShowChildren() is used to fetch state of filter ui as a pres model.
    *
    */

    public FilterShowChildrenResponsePresModel filterShowChildren(VQLSessionPtr session, String sheetName, String fieldNameString, int depth, String filterSpec)
    {
        final StringOptionTable table = new StringOptionTable();
        table.put(DocParams.s_sheet, sheetName);
        table.put(DocParams.s_fieldNameString, fieldNameString);
        // The depth is sent as text, e.g. 2 becomes "2"; no range check is made here, so any int
        // value passes through unchanged.
        table.put(DocParams.s_depth, Integer.toString(depth));
        table.put(DocParams.s_filterSpec, filterSpec);

        return CommandHandler.doCommand(table, CommandNamespace.TabSrv,
                CommandName.FilterShowChildren, DocParams.s_filterShowChildrenResponse, new PresModelParameter(true),
                session);
    }
}
