/*
 * Base for grouped list entries, holding a mutable, untyped list of child items.
 */
package com.telnonia.support.ui.lists.adapters;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupItemBase {
    public final List<Object> items = new ArrayList<Object>();
}
