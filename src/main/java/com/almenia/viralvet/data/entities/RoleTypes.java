/*
 * Twelve role constants; Java derives ordinal() and values() from declaration order, so reordering
 * them changes those results.
 */
package com.almenia.viralvet.data.entities;

/**
 * Represents the role of a user.
 *
 */
public enum RoleTypes {
    VeterinaryStudent,
    VetTechStudent,
    Veterinarian,
    VeterinaryTechnician,
    VeterinaryTechnologist,
    VetTech,
    VeterinaryAssistantLicensed,
    VeterinaryAssistantNotLicensed,
    VeterinaryAssistantStudent,
    PracticeManager,
    Other,
    Custom,
    ;
}
