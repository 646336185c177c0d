/*
 * Maps data classes to view holder creators and finds a creator by the exact runtime class of a
 * data item.
 */
package com.telnonia.support.ui.lists.adapters;

import java.util.HashMap;
import java.util.Map;

public class SimpleViewHolderSelector implements IViewHolderSelector {
    private static class CreatorTypeItem {
        public final IViewHolderCreator creator;

        public CreatorTypeItem(IViewHolderCreator creator) {
            this.creator = creator;
        }
    }

    private final Map<Class<?>, CreatorTypeItem> creators = new HashMap<Class<?>, CreatorTypeItem>();

    @Override
    public IViewHolderCreator getCreator(Object data) {
        // Only exact matches are found, so a subclass of a registered class throws "Unknown type",
        // and null data throws NullPointerException.
        final CreatorTypeItem creatorType = creators.get(data.getClass());
        if (creatorType != null) {
            return creatorType.creator;
        }
        throw new RuntimeException("Unknown type");
    }

    /**
     * Registering the same class again replaces its earlier creator.
     */
    public final void add(Class<?> dataCls, IViewHolderCreator getter) {
        creators.put(dataCls, new CreatorTypeItem(getter));
    }

    /**
     * The holder class must declare a no-argument constructor, or this call throws.
     */
    public final void addType(Class<?> dataCls, Class<?> viewHolderCls) {
        add(dataCls, new SimpleViewHolderCreator(viewHolderCls));
    }
}
