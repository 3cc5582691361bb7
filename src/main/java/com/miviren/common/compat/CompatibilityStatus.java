/*
 * Outcome of a compatibility provider's setup and of its later calls.
 */
package com.miviren.common.compat;

public enum CompatibilityStatus {
    ACTIVE,
    NOT_INSTALLED,
    DISABLED_BY_CONFIG,
    UNSUPPORTED_VERSION,
    FAILED
}
