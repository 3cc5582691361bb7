/*
 * Turns facts already worked out about one enchantment candidate into an accept or reject decision
 * with a single reason. evaluate checks the facts in a fixed order and stops at the first that
 * fails, so each rejection names only the earliest failing rule.
 */
package com.miviren.common.enchantment;

public final class EnchantingTableCandidatePolicy {
    private EnchantingTableCandidatePolicy() {
    }

    /**
     * Hard safety is tested before the configured maximum, so a level above both reports the hard
     * limit: level 12 with configured 5 and hard 10 gives ABOVE_HARD_SAFETY_LIMIT, while level 7
     * gives ABOVE_CONFIGURED_MAXIMUM.
     */
    public static Decision evaluate(boolean enabled,
                                    boolean explorationOnly,
                                    boolean vanillaEligible,
                                    int candidateLevel,
                                    int configuredMaximum,
                                    int hardSafetyMaximum,
                                    boolean tableRangeMatches) {
        if (!enabled) {
            return Decision.reject(RejectionReason.DISABLED);
        }
        if (explorationOnly) {
            return Decision.reject(RejectionReason.EXPLORATION_ONLY);
        }
        if (!vanillaEligible) {
            return Decision.reject(RejectionReason.NOT_VANILLA_ELIGIBLE);
        }
        if (candidateLevel < 1) {
            return Decision.reject(RejectionReason.BELOW_MINIMUM);
        }
        if (candidateLevel > hardSafetyMaximum) {
            return Decision.reject(RejectionReason.ABOVE_HARD_SAFETY_LIMIT);
        }
        if (candidateLevel > configuredMaximum) {
            return Decision.reject(RejectionReason.ABOVE_CONFIGURED_MAXIMUM);
        }
        if (!tableRangeMatches) {
            return Decision.reject(RejectionReason.OUTSIDE_TABLE_RANGE);
        }
        return Decision.accept();
    }

    /**
     * accept pairs true with NONE; reject pairs false with whatever reason is passed.
     */
    public record Decision(boolean eligible, RejectionReason rejectionReason) {
        public static Decision accept() {
            return new Decision(true, RejectionReason.NONE);
        }

        public static Decision reject(RejectionReason reason) {
            return new Decision(false, reason);
        }
    }

    public enum RejectionReason {
        NONE,
        DISABLED,
        EXPLORATION_ONLY,
        NOT_VANILLA_ELIGIBLE,
        BELOW_MINIMUM,
        ABOVE_CONFIGURED_MAXIMUM,
        ABOVE_HARD_SAFETY_LIMIT,
        OUTSIDE_TABLE_RANGE
    }
}
