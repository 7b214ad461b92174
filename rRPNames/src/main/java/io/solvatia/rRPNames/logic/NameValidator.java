/*
 * Checks a proposed first and last name against configured length limits, an optional
 * duplicate-name check and a character whitelist, and reports the first failing rule as a
 * ValidationResult. It also applies optional capitalization to each name part. Settings are
 * fetched from the plugin on every call rather than held in a field.
 */
package io.solvatia.rRPNames.logic;

import io.solvatia.rRPNames.RRPNames;
import io.solvatia.rRPNames.config.Settings;

import org.apache.commons.lang3.text.WordUtils;

public class NameValidator {

    private final RRPNames plugin;

    public NameValidator(RRPNames plugin) {
        this.plugin = plugin;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: first-name length, last-name
     * length, duplicate name, then characters. So "Al" with a first-name minimum of 3 yields
     * FIRSTNAME_TOO_SHORT even if the last name has invalid characters.
     */
    public ValidationResult validate(String firstName, String lastName) {
        Settings settings = plugin.getSettings();

        if (firstName.length() < settings.VALIDATION_MIN_FIRSTNAME_LENGTH) {
            return ValidationResult.FIRSTNAME_TOO_SHORT;
        }
        if (firstName.length() > settings.VALIDATION_MAX_FIRSTNAME_LENGTH) {
            return ValidationResult.FIRSTNAME_TOO_LONG;
        }
        if (lastName.length() < settings.VALIDATION_MIN_LASTNAME_LENGTH) {
            return ValidationResult.LASTNAME_TOO_SHORT;
        }
        if (lastName.length() > settings.VALIDATION_MAX_LASTNAME_LENGTH) {
            return ValidationResult.LASTNAME_TOO_LONG;
        }

        // The duplicate lookup uses the full name joined by a single space.
        if (settings.VALIDATION_PREVENT_DUPLICATES && plugin.getPlayerManager().isNameTaken(firstName + " " + lastName)) {
            return ValidationResult.NAME_TAKEN;
        }

        // The hyphen is appended after any digit range, so it sits at the end of the character
        // class, where the regex reads it as a literal hyphen rather than a range.
        StringBuilder allowedChars = new StringBuilder(settings.VALIDATION_LANGUAGE.getRegexPart());
        if (settings.VALIDATION_ALLOW_NUMBERS) {
            allowedChars.append("0-9");
        }
        if (settings.VALIDATION_ALLOW_HYPHENS) {
            allowedChars.append("-");
        }
        // The + quantifier needs at least one allowed character, so an empty part fails here,
        // whatever the length minimums are.
        String regex = "^[" + allowedChars + "]+$";

        if (firstName.matches(regex) && lastName.matches(regex)) {
            return ValidationResult.SUCCESS;
        } else {
            return ValidationResult.INVALID_CHARACTERS;
        }
    }

    public String formatNamePart(String namePart) {
        if (plugin.getSettings().VALIDATION_FORCE_CAPITALIZATION) {
            // capitalizeFully lowercases the whole part and capitalizes the letter after each
            // hyphen or space, so "jean-PAUL" becomes "Jean-Paul".
            return WordUtils.capitalizeFully(namePart, new char[]{'-', ' '});
        }
        return namePart;
    }
}
