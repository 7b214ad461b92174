/*
 * Outcome of NameValidator.validate. SetupManager turns non-SUCCESS names into message keys.
 */
package io.solvatia.rRPNames.logic;

public enum ValidationResult {
    SUCCESS,
    FIRSTNAME_TOO_SHORT,
    FIRSTNAME_TOO_LONG,
    LASTNAME_TOO_SHORT,
    LASTNAME_TOO_LONG,
    INVALID_CHARACTERS,
    NAME_TAKEN
}
