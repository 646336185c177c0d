/*
 * Builds the role label shown for a user and writes it into a TextView. The role name first passes
 * through computeRoleForDisplay, which swaps certain veterinary role types for localized
 * credentialed or not-credentialed labels. For verified users, specialty abbreviations are
 * appended after a comma. Two entry points exist: one collects the abbreviations from the user's
 * speciality certificates, and the other takes them already joined as a string.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.widget.TextView;

import com.telnonia.support.helpers.StringHelpers;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.Role;
import com.almenia.viralvet.data.entities.RoleConverter;
import com.almenia.viralvet.data.entities.RoleTypes;
import com.almenia.viralvet.data.entities.SpecialityCert;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.entities.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SpecialtyAbbreviationsSetter {

    /**
     * The text comes from the TextView's own context, which is also used for the label strings.
     */
    public static void setRoleTextView(GeneralUserInfo generalInfo, TextView roleTextView, AdditionalUserInfo additionalInfo) {
        Context context = roleTextView.getContext();
        String roleName = computeRoleForDisplay(context, Role.getRoleName(context, additionalInfo.role));
        if (generalInfo.isVerified) {
            List<String> specialtyAbbreviations = new ArrayList<>();
            List<SpecialityCert> specialityCerts = additionalInfo.specialityCerts;
            // A null or empty certificate list leaves the role name alone, so no dangling comma is
            // shown.
            if (specialityCerts != null && !specialityCerts.isEmpty()) {
                for (SpecialityCert specialityCert: specialityCerts) {
                    specialtyAbbreviations.add(specialityCert.abbreviation);
                }
                String abbreviationsString = StringHelpers.joinStrings(specialtyAbbreviations, StringUtils.COMMA_SEPARATOR);
                // With role "Veterinarian" and abbreviations ["DVM", "MS"], the text becomes
                // "Veterinarian, " followed by the abbreviations joined with COMMA_SEPARATOR.
                roleName = roleName.concat(", ").concat(abbreviationsString);
            }
        }
        roleTextView.setText(roleName);
    }

    /**
     * The roleName parameter is reassigned to hold the final text. abbreviationsAsString must be
     * non-null, because its length is read.
     */
    public static void setRoleTextView(UserInfo userInfoFromServer, TextView roleTextView, String roleName, String abbreviationsAsString) {
        String convertedRoleName = computeRoleForDisplay(roleTextView.getContext(), roleName);
        // An empty abbreviation string adds nothing, so unverified users and users without
        // specialties see only the converted role.
        roleName = (userInfoFromServer.isVerified && abbreviationsAsString.length() >= 1) ? convertedRoleName.concat(
            StringUtils.COMMA_SEPARATOR).concat(abbreviationsAsString) : convertedRoleName;
        roleTextView.setText(roleName);
    }

    /**
     * Role names that RoleConverter does not recognise (null role type) and recognised types
     * without a branch here are returned unchanged.
     */
    private static String computeRoleForDisplay (Context context, String roleName) {
        String result = roleName;
        RoleTypes roleType = RoleConverter.convertToRoleType(result);
        if (roleType != null) {
            // Two role types share one credentialed technician label.
            if (roleType.equals(RoleTypes.VeterinaryTechnician) || roleType.equals(RoleTypes.VeterinaryTechnologist)) {
                result = context.getString(R.string.Vet_Tech_Credentialed);
            } else if (roleType.equals(RoleTypes.VetTech)) {
                result = context.getString(R.string.Vet_Tech_Not_Credentialed);
            } else if (roleType.equals(RoleTypes.VeterinaryAssistantLicensed)) {
                result = context.getString(R.string.Veterinary_Assistant_Credentialed);
            } else if (roleType.equals(RoleTypes.VeterinaryAssistantNotLicensed)) {
                result = context.getString(R.string.Veterinary_Assistant_Not_Credentialed);
            }
        }
        return result;
    }

}
