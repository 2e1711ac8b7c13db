/*
 * Declares filterShowChildren, implemented by FilterCommands, which returns the filter UI state
 * for a sheet field as a pres model.
 */
package com.elverel.nativeapi.commands;

import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.nativeapi.presmodels.FilterShowChildrenResponsePresModel;

public interface IFilterCommands
{
    /*
    Tabsrv commands.
    */
    public FilterShowChildrenResponsePresModel filterShowChildren(VQLSessionPtr session,
                                                                  String sheetName, String fieldNameString, int depth, String filterSpec);
}
