package com.almenia.viralvet.data.entities;

import java.io.Serializable;

/**
 * A speciality certificate a user can hold; lists show its abbreviation. Equal by id, so
 * selections compare correctly after passing through Bundles.
 */
public class SpecialityCert implements Serializable {
    public int id;
    public String name;
    public String abbreviation;

    @Override
    public boolean equals(Object o) {
        return o instanceof SpecialityCert && ((SpecialityCert) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
