// Stand-in for Minecraft's WeightedRandom.
package net.minecraft.util.random;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public final class WeightedRandom {
    private WeightedRandom() {
    }

    public static <T extends WeightedEntry> Optional<T> m_216822_(RandomSource random, List<T> entries) {
        // The total is summed in int with no overflow check; Minecraft throws when the total
        // exceeds Integer.MAX_VALUE.
        int total = entries.stream().mapToInt(WeightedEntry::getWeight).sum();
        if (total <= 0) {
            return Optional.empty();
        }
        int pick = random.m_188503_(total);
        for (T entry : entries) {
            pick -= entry.getWeight();
            if (pick < 0) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }
}
