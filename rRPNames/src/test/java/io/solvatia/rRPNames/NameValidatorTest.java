/*
 * Checks validation results against config.yml settings changed between calls. It covers length
 * bounds, duplicates among online and stored names, allowed scripts, digits, hyphens and
 * capitalisation. Each validate call rewrites config.yml and reloads Settings, so a setting given
 * in one call stays for the later calls in the same test. For example, the LATIN language set in
 * one call still applies to the next "Ivan Petrov" check.
 */
package io.solvatia.rRPNames;

import static io.solvatia.rRPNames.logic.ValidationResult.FIRSTNAME_TOO_LONG;
import static io.solvatia.rRPNames.logic.ValidationResult.FIRSTNAME_TOO_SHORT;
import static io.solvatia.rRPNames.logic.ValidationResult.INVALID_CHARACTERS;
import static io.solvatia.rRPNames.logic.ValidationResult.LASTNAME_TOO_LONG;
import static io.solvatia.rRPNames.logic.ValidationResult.LASTNAME_TOO_SHORT;
import static io.solvatia.rRPNames.logic.ValidationResult.NAME_TAKEN;
import static io.solvatia.rRPNames.logic.ValidationResult.SUCCESS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.solvatia.rRPNames.logic.ValidationResult;

import org.junit.jupiter.api.Test;

class NameValidatorTest extends ServerTestBase {

    // Sets config.yml, reloads Settings, then validates
    private ValidationResult validate(String firstName, String lastName, Object... config) throws Exception {
        configure(config);
        plugin.getSettings().reload();
        return plugin.getNameValidator().validate(firstName, lastName);
    }

    @Test
    void lengthsComeFirstInTheirOrder() throws Exception {
        // Sets maximums of 5 and 6, with the default minimum of 3 kept for both parts.
        start(true, "validation.max-firstname-length", 5, "validation.max-lastname-length", 6);
        // Both parts are too short here, but the first-name error is the one reported.
        assertEquals(FIRSTNAME_TOO_SHORT, validate("Ян", "Ли"));
        // "Александр" has 9 letters, more than the maximum of 5.
        assertEquals(FIRSTNAME_TOO_LONG, validate("Александр", "Ли"));
        // "Ivan" passes the first-name length check, so the short last name is reported before the
        // Latin letters, which the default language would reject.
        assertEquals(LASTNAME_TOO_SHORT, validate("Ivan", "Ли"));
        // "Сидоров" has 7 letters, one more than the maximum of 6.
        assertEquals(LASTNAME_TOO_LONG, validate("Иван", "Сидоров"));
        assertEquals(SUCCESS, validate("Анна", "Берг"));
    }

    @Test
    void duplicatesOnlineAndStoredIgnoringCase() throws Exception {
        start(true);
        // Alex quits after naming, so his name exists only in stored data, while Steve's name is
        // online.
        console("join Steve", "chat Steve Иван Петров", "join Alex", "chat Alex Анна Берг", "quit Alex");
        assertEquals(NAME_TAKEN, validate("иван", "ПЕТРОВ"));
        assertEquals(NAME_TAKEN, validate("АННА", "берг"));
        // With prevent-duplicates off, a name matching Alex's stored one passes.
        assertEquals(SUCCESS, validate("Анна", "Берг", "validation.prevent-duplicates", false));
    }

    @Test
    void languagesNumbersAndHyphens() throws Exception {
        start(true);
        // The default language rejects Latin letters.
        assertEquals(INVALID_CHARACTERS, validate("Ivan", "Petrov"));
        assertEquals(SUCCESS, validate("Ivan", "Petrov", "validation.language", "any"));
        assertEquals(SUCCESS, validate("Иван", "Петров"));
        // Setting LATIN rejects Cyrillic, and this setting stays for the lines that follow.
        assertEquals(INVALID_CHARACTERS, validate("Иван", "Петров", "validation.language", "LATIN"));
        assertEquals(SUCCESS, validate("Ivan", "Petrov"));
        // Digits are rejected until allow-numbers is turned on.
        assertEquals(INVALID_CHARACTERS, validate("Ivan2", "Petrov"));
        assertEquals(SUCCESS, validate("Ivan2", "Petrov", "validation.allow-numbers", true));
        // Hyphens pass by default and fail once allow-hyphens is off.
        assertEquals(SUCCESS, validate("Anna-Maria", "Berg"));
        assertEquals(INVALID_CHARACTERS, validate("Anna-Maria", "Berg", "validation.allow-hyphens", false));
    }

    @Test
    void capitalizationIsForcedOnlyWhenSet() throws Exception {
        start(true);
        assertEquals("Anna-Maria", plugin.getNameValidator().formatNamePart("anna-MARIA"));
        // Only the config change matters here; the result for the empty names is ignored.
        validate("", "", "validation.force-capitalization", false);
        assertEquals("anna-MARIA", plugin.getNameValidator().formatNamePart("anna-MARIA"));
    }
}
