package io.solvatia.rRPNames.data;

import java.util.UUID;

/**
 * A player's role-play name; a name is set only when both parts are.
 */
public class RPProfile {

    private final UUID uuid;
    private String firstName;
    private String lastName;

    public RPProfile(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() { return uuid; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    public boolean hasName() {
        return firstName != null && lastName != null;
    }

    // "First Last", or null without a name
    public String getFullName() {
        return hasName() ? firstName + " " + lastName : null;
    }
}
