/*
 * Pairs a RoleTypes value with a display name taken from string resources. createList builds
 * eleven fixed roles, and createListWithCustomRole appends a twelfth Custom role with a
 * caller-given name. createRole finds a role in the fixed list, either by type directly or after
 * RoleConverter maps a server string to a type. getRoleName returns that role's display name.
 * Because the lookup searches only createList, the Custom type never resolves to a role. An empty
 * role has a null type and an empty name.
 */
package com.almenia.viralvet.data.entities;

import android.content.Context;

import com.almenia.viralvet.R;

import java.io.Serializable;

public class Role implements Serializable {
    public final RoleTypes roleType;
    public final String roleName;

    /**
     * Builds a new array on every call and reads each name from the Context's string resources, so
     * the names follow the app's current locale. The order matches RoleConverter's table without
     * its Custom entry.
     */
    public static Role[] createList(Context context) {
        Role[] roles = new Role[]{
                new Role(RoleTypes.VeterinaryStudent,
                        context.getString(R.string.Veterinary_Student)),
                new Role(RoleTypes.VetTechStudent,
                        context.getString(R.string.Veterinary_Technician_Student)),
                new Role(RoleTypes.Veterinarian,
                        context.getString(R.string.Veterinarian)),
                new Role(RoleTypes.VeterinaryTechnician,
                        context.getString(R.string.Veterinary_Technician)),
                new Role(RoleTypes.VeterinaryTechnologist,
                        context.getString(R.string.Veterinary_Technologist)),
                new Role(RoleTypes.VetTech,
                        context.getString(R.string.Vet_Tech)),
                new Role(RoleTypes.VeterinaryAssistantLicensed,
                        context.getString(R.string.Veterinary_Assistant_Licensed)),
                new Role(RoleTypes.VeterinaryAssistantNotLicensed,
                        context.getString(R.string.Veterinary_Assistant_Not_Licensed)),
                new Role(RoleTypes.VeterinaryAssistantStudent,
                        context.getString(R.string.Veterinary_Assistant_Student)),
                new Role(RoleTypes.PracticeManager,
                        context.getString(R.string.Practice_Manager)),
                new Role(RoleTypes.Other,
                        context.getString(R.string.Other))
        };

        return roles;
    }

    /**
     * Same eleven roles, followed by a Custom role whose name is customRoleName exactly as given.
     */
    public static Role[] createListWithCustomRole(Context context, String customRoleName) {
        Role[] roles = new Role[]{
                new Role(RoleTypes.VeterinaryStudent,
                        context.getString(R.string.Veterinary_Student)),
                new Role(RoleTypes.VetTechStudent,
                        context.getString(R.string.Veterinary_Technician_Student)),
                new Role(RoleTypes.Veterinarian,
                        context.getString(R.string.Veterinarian)),
                new Role(RoleTypes.VeterinaryTechnician,
                        context.getString(R.string.Veterinary_Technician)),
                new Role(RoleTypes.VeterinaryTechnologist,
                        context.getString(R.string.Veterinary_Technologist)),
                new Role(RoleTypes.VetTech,
                        context.getString(R.string.Vet_Tech)),
                new Role(RoleTypes.VeterinaryAssistantLicensed,
                        context.getString(R.string.Veterinary_Assistant_Licensed)),
                new Role(RoleTypes.VeterinaryAssistantNotLicensed,
                        context.getString(R.string.Veterinary_Assistant_Not_Licensed)),
                new Role(RoleTypes.VeterinaryAssistantStudent,
                        context.getString(R.string.Veterinary_Assistant_Student)),
                new Role(RoleTypes.PracticeManager,
                        context.getString(R.string.Practice_Manager)),
                new Role(RoleTypes.Other,
                        context.getString(R.string.Other)),
                new Role(RoleTypes.Custom, customRoleName),
        };

        return roles;
    }

    /**
     * Linear search through a freshly built list. It returns null for Custom and for a null
     * roleType, since neither appears in createList; Veterinarian returns the role named by
     * R.string.Veterinarian.
     */
    public static Role createRole(Context context, RoleTypes roleType) {
        Role[] roles = createList(context);
        for (Role role : roles) {
            if (role.roleType.equals(roleType))
                return role;
        }
        return null;
    }

    /**
     * Maps server text to a role: "Practice Manager" becomes PracticeManager and then its role
     * with a resource name. Unknown text gives null, and so does "Custom", because that type is
     * not in createList.
     */
    public static Role createRole(Context context, String roleServerValue) {
        RoleTypes roleType = RoleConverter.convertToRoleType(roleServerValue);
        if (roleType != null)
            return createRole(context, roleType);

        return null;
    }

    /**
     * Null when the type has no fixed role, as with Custom or null.
     */
    public static String getRoleName(Context context, RoleTypes roleType) {
        Role role = createRole(context, roleType);
        if (role != null)
            return role.roleName;

        return null;
    }

    /**
     * Unlike the RoleTypes overload, it falls back to the server text itself when no role matches.
     * So a custom role stored as "Clinic Owner" is returned unchanged, and a null argument returns
     * null.
     */
    public static String getRoleName(Context context, String roleServerValue) {
        Role role = createRole(context, roleServerValue);
        if (role != null)
            return role.roleName;

        return roleServerValue;
    }

    /**
     * Placeholder with a null type, which isEmpty() reports as empty.
     */
    public static Role createEmptyRole() {
        return new Role(null, "");
    }

    public Role(RoleTypes roleType, String name) {
        this.roleType = roleType;
        this.roleName = name;
    }

    @Override
    public String toString() {
        return roleName;
    }

    /**
     * True only for roles with a null type, such as the one from createEmptyRole.
     */
    public boolean isEmpty() {
        return roleType == null;
    }

    /**
     * Chooses the raw resource that feeds school suggestions. VeterinaryTechnician,
     * VeterinaryTechnologist, VetTechStudent and VetTech get universities_tech_student;
     * Veterinarian and VeterinaryStudent get universities_student; every other role gets -1.
     * roleType must be non-null: on an empty role the first equals call throws
     * NullPointerException.
     */
    public int getVetSchoolAutoSuggestRawResId() {
        if (roleType.equals(RoleTypes.VeterinaryTechnician) ||
                roleType.equals(RoleTypes.VeterinaryTechnologist) ||
                roleType.equals(RoleTypes.VetTechStudent) ||
                roleType.equals(RoleTypes.VetTech))
            return R.raw.universities_tech_student;

        if (roleType.equals(RoleTypes.Veterinarian) ||
                roleType.equals(RoleTypes.VeterinaryStudent))
            return R.raw.universities_student;

        return -1;
    }
}
