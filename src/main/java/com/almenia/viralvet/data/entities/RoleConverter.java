/*
 * Two-way mapping between RoleTypes and the exact strings the server uses for roles, held in a
 * static list filled once when the class loads. Both lookups scan the list in order and return the
 * first match. convertToRoleType returns null for text it does not know, while convertFromRoleType
 * throws for a type that has no entry.
 */
package com.almenia.viralvet.data.entities;

import java.util.ArrayList;
import java.util.List;

public class RoleConverter {

    /**
     * Each type and each string appears once, so both directions are one-to-one; a duplicate added
     * later would be shadowed by the earlier entry.
     */
    private static final List<RoleMapItem> roleMapItems;

    static {
        roleMapItems = new ArrayList<>();
        roleMapItems.add(new RoleMapItem("Veterinary Student", RoleTypes.VeterinaryStudent));
        roleMapItems.add(new RoleMapItem("Vet Tech Student", RoleTypes.VetTechStudent));
        roleMapItems.add(new RoleMapItem("Veterinarian", RoleTypes.Veterinarian));
        roleMapItems.add(new RoleMapItem("Veterinary Technician (RVT, CVT, LVT)", RoleTypes.VeterinaryTechnician));
        roleMapItems.add(new RoleMapItem("Veterinary Technologist (RVT, CVT, LVT)", RoleTypes.VeterinaryTechnologist));
        roleMapItems.add(new RoleMapItem("Vet Tech (Not Credentialed)", RoleTypes.VetTech));
        roleMapItems.add(new RoleMapItem("Veterinary Assistant (AVA, CVA)", RoleTypes.VeterinaryAssistantLicensed));
        roleMapItems.add(new RoleMapItem("Veterinary Assistant (Not Credentialed)", RoleTypes.VeterinaryAssistantNotLicensed));
        roleMapItems.add(new RoleMapItem("Veterinary Assistant Student", RoleTypes.VeterinaryAssistantStudent));
        roleMapItems.add(new RoleMapItem("Practice Manager", RoleTypes.PracticeManager));
        roleMapItems.add(new RoleMapItem("Other", RoleTypes.Other));
        roleMapItems.add(new RoleMapItem("Custom", RoleTypes.Custom));
    }

    /**
     * For example, RoleTypes.VetTech gives "Vet Tech (Not Credentialed)". A null argument matches
     * no entry, so it also throws IllegalArgumentException.
     */
    public static String convertFromRoleType(RoleTypes roleType) {
        for (RoleMapItem roleMapItem : roleMapItems) {
            if (roleMapItem.roleType.equals(roleType))
                return roleMapItem.serverValue;
        }

        throw new IllegalArgumentException("RoleType " + roleType + " does not supported");
    }

    /**
     * Matching is exact and case-sensitive, so "veterinarian" gives null; a null argument also
     * gives null, because String.equals(null) is false.
     */
    public static RoleTypes convertToRoleType(String serverValue) {
        for (RoleMapItem roleMapItem : roleMapItems) {
            if (roleMapItem.serverValue.equals(serverValue))
                return roleMapItem.roleType;
        }

        return null;
    }

    /**
     * Immutable pair of a server string and its role type; the outer class creates these only in
     * its static block.
     */
    private static class RoleMapItem {
        final String serverValue;
        final RoleTypes roleType;

        private RoleMapItem(String serverValue, RoleTypes roleType) {
            this.serverValue = serverValue;
            this.roleType = roleType;
        }
    }
}
