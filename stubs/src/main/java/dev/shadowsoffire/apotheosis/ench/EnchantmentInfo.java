// Stand-in for Apotheosis's EnchantmentInfo.
package dev.shadowsoffire.apotheosis.ench;

public class EnchantmentInfo {
    private final int maxLevel;

    public EnchantmentInfo(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
