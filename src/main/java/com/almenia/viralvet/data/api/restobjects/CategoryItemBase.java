package com.almenia.viralvet.data.api.restobjects;

import java.io.Serializable;

/**
 * A browsable category (species or speciality) as the server sends it. Two items are equal when
 * they are of the same type and have the same id, so selections survive Bundles and reloads.
 */
public abstract class CategoryItemBase implements Serializable {
    public int id;
    public String name;
    public String backgroundUrl;

    public CategoryItemBase() {
    }

    public CategoryItemBase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Bundled background drawable of this category, 0 if there is none.
     */
    public abstract int getBackgroundResId();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((CategoryItemBase) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * The name, as spinners, pickers and joined selection texts show the item.
     */
    @Override
    public String toString() {
        return name;
    }
}
