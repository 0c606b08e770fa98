package com.lorvotra.client;

import java.util.function.BooleanSupplier;

/**
 * Thin permission hook. Admin features are allowed until a checker is installed,
 * and refused when the installed checker throws.
 */
public final class LunarPermissions {
    private static BooleanSupplier checker = () -> true;

    private LunarPermissions() {
    }

    public static void setAdminChecker(BooleanSupplier supplier) {
        if (supplier != null) {
            checker = supplier;
        }
    }

    public static boolean adminFeaturesAllowed() {
        try {
            return checker.getAsBoolean();
        } catch (Exception ignored) {
            return false;
        }
    }
}
