/*
 * Represents one species category with an id and a name, and maps that id to a background drawable
 * through getBackgroundResId. These ids are odd numbers from 9 to 33, each two above the last, and
 * the switch below returns zero for anything else.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.almenia.viralvet.R;

public class Species extends CategoryItemBase {
    /**
     * Adding a species means adding both a constant and a matching case below; otherwise its id
     * falls to the default.
     */
    public static final int SpeciesId_Other = 9;
    public static final int SpeciesId_Canine = 11;
    public static final int SpeciesId_Feline = 13;
    public static final int SpeciesId_Avian = 15;
    public static final int SpeciesId_SmallMammals = 17;
    public static final int SpeciesId_ZooWildlife = 19;
    public static final int SpeciesId_Swine = 21;
    public static final int SpeciesId_Ruminants = 23;
    public static final int SpeciesId_Equine = 25;
    public static final int SpeciesId_Reptiles = 27;
    public static final int SpeciesId_Primates = 29;
    public static final int SpeciesId_MarineMammals = 31;
    public static final int SpeciesId_Invertebrates = 33;

    public Species() {
    }

    public Species(int id, String name) {
        super(id, name);
    }

    /**
     * For example, id 21 selects species_swine, while an even id such as 10 matches no case.
     */
    @Override
    public int getBackgroundResId() {
        switch (id) {
            case SpeciesId_Other:
                return R.drawable.species_other;
            case SpeciesId_Canine:
                return R.drawable.species_canine;
            case SpeciesId_Feline:
                return R.drawable.species_feline;
            case SpeciesId_Avian:
                return R.drawable.species_avian;
            case SpeciesId_SmallMammals:
                return R.drawable.species_small_mammals;
            case SpeciesId_ZooWildlife:
                return R.drawable.species_zoo_wildlife;
            case SpeciesId_Swine:
                return R.drawable.species_swine;
            case SpeciesId_Ruminants:
                return R.drawable.species_ruminants;
            case SpeciesId_Equine:
                return R.drawable.species_equine;
            case SpeciesId_Reptiles:
                return R.drawable.species_reptiles;
            case SpeciesId_Primates:
                return R.drawable.species_primates;
            case SpeciesId_MarineMammals:
                return R.drawable.species_marine_mammals;
            case SpeciesId_Invertebrates:
                return R.drawable.species_invertebrates;
            // Zero signals that no picture exists for an unrecognized id.
            default:
                return 0;
        }
    }
}
