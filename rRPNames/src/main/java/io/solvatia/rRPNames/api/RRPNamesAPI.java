/*
 * Declares name lookups that answer at once and may return null, and name changes that return a
 * CompletableFuture so callers can wait for or chain on the outcome instead of blocking.
 */
package io.solvatia.rRPNames.api;

import io.solvatia.rRPNames.logic.ValidationResult;

import java.util.concurrent.CompletableFuture;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RRPNamesAPI {

    boolean hasName(@NotNull OfflinePlayer player);

    @Nullable
    String getFullName(@NotNull OfflinePlayer player);

    @Nullable
    String getFirstName(@NotNull OfflinePlayer player);

    @Nullable
    String getLastName(@NotNull OfflinePlayer player);

    @NotNull
    CompletableFuture<Void> forceSetName(@NotNull OfflinePlayer player, @Nullable String firstName, @Nullable String lastName);

    /**
     * Unlike forceSetName, this takes non-null parts and completes with a ValidationResult
     * describing the outcome of validation.
     */
    @NotNull
    CompletableFuture<ValidationResult> setValidatedName(@NotNull OfflinePlayer player, @NotNull String firstName, @NotNull String lastName);

    @NotNull
    CompletableFuture<Void> resetName(@NotNull OfflinePlayer player);

}
