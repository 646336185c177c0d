/*
 * Represents one speciality as a category item with an id and a name, and picks a background
 * drawable for it. getBackgroundResId switches on the inherited id and recognizes only the exact
 * numbers declared here, returning zero for any other id. A new speciality therefore needs both a
 * constant and a matching case, or it will show no picture.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.almenia.viralvet.R;

public class Speciality extends CategoryItemBase {
    /**
     * The ids are neither consecutive nor evenly spaced: 45 is followed by 49, 65 by 66 and then
     * 67, and Other sits at 7. Never derive one id from another; each must be written out exactly.
     */
    public static final int SpecialityId_Other = 7;
    public static final int SpecialityId_Anesthesiology = 35;
    public static final int SpecialityId_Cardiology = 37;
    public static final int SpecialityId_InternalMedicine = 39;
    public static final int SpecialityId_Emergency = 41;
    public static final int SpecialityId_OrthopedicSurgery = 43;
    public static final int SpecialityId_SoftTissueSurgery = 45;
    public static final int SpecialityId_Oncology = 49;
    public static final int SpecialityId_Sentistry = 51;
    public static final int SpecialityId_Dermatology = 53;
    public static final int SpecialityId_ClinicalPathology = 55;
    public static final int SpecialityId_Neurology = 57;
    public static final int SpecialityId_FoodSafety = 59;
    public static final int SpecialityId_Pharmacology = 61;
    public static final int SpecialityId_Reproduction = 63;
    public static final int SpecialityId_Opthamology = 65;
    public static final int SpecialityId_Radiology = 66;
    public static final int SpecialityId_InterventionalRadiology = 67;

    public Speciality() {
    }

    public Speciality(int id, String name) {
        super(id, name);
    }

    /**
     * Returns the drawable for this speciality's id. For example, id 37 gives
     * specialties_cardiology, while id 47, which lies inside the range but has no constant, falls
     * through to the default.
     */
    @Override
    public int getBackgroundResId() {
        switch (id) {
            case SpecialityId_Other:
                return R.drawable.specialties_other;
            case SpecialityId_Anesthesiology:
                return R.drawable.specialties_anesthesiology;
            case SpecialityId_Cardiology:
                return R.drawable.specialties_cardiology;
            case SpecialityId_InternalMedicine:
                return R.drawable.specialties_internal_medicine;
            case SpecialityId_Emergency:
                return R.drawable.specialties_emergency;
            case SpecialityId_OrthopedicSurgery:
                return R.drawable.specialties_orthopedic_surgery;
            case SpecialityId_SoftTissueSurgery:
                return R.drawable.specialties_soft_tissue_surgery;
            case SpecialityId_Oncology:
                return R.drawable.specialties_oncology;
            case SpecialityId_Sentistry:
                return R.drawable.specialties_dentistry;
            case SpecialityId_Dermatology:
                return R.drawable.specialties_dermatology;
            case SpecialityId_ClinicalPathology:
                return R.drawable.specialties_clinical_pathology;
            case SpecialityId_Neurology:
                return R.drawable.specialties_neurology;
            case SpecialityId_FoodSafety:
                return R.drawable.specialties_food_safety;
            case SpecialityId_Pharmacology:
                return R.drawable.specialties_pharmacology;
            case SpecialityId_Reproduction:
                return R.drawable.specialties_reproduction;
            case SpecialityId_Opthamology:
                return R.drawable.specialties_opthamology;
            case SpecialityId_Radiology:
                return R.drawable.specialties_radiology;
            case SpecialityId_InterventionalRadiology:
                return R.drawable.specialties_interventional_radiology;
            // Zero is never a valid Android resource id, so callers can test for it before using
            // the result as a background.
            default:
                return 0;
        }
    }
}
