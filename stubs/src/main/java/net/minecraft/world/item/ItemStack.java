// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public ItemStack m_41777_() {
        return m_255036_(count);
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public Component m_41786_() {
        // Custom names in the tag are ignored here; Minecraft's version returns a stored display
        // name first.
        return Component.m_237115_(m_41720_().m_5524_());
    }

    public boolean m_41792_() {
        return m_41720_().isEnchantable(this) && !m_41793_();
    }

    public boolean m_41793_() {
        return tag != null && !tag.m_128437_(EnchantmentHelper.ENCHANTMENTS_KEY, 10).isEmpty();
    }

    public int getEnchantmentValue() {
        return m_41720_().getEnchantmentValue();
    }

    public void m_41663_(Enchantment enchantment, int level) {
        var list = m_41784_().m_128437_(EnchantmentHelper.ENCHANTMENTS_KEY, 10);
        list.add(EnchantmentHelper.entry(ForgeRegistries.ENCHANTMENTS.getKey(enchantment), level));
        tag.m_128365_(EnchantmentHelper.ENCHANTMENTS_KEY, list);
    }

    public static boolean m_41656_(ItemStack first, ItemStack second) {
        return first.m_150930_(second.m_41720_());
    }

    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return m_41656_(first, second) && Objects.equals(first.tag, second.tag);
    }

    @Override
    public String toString() {
        // Minecraft's version prints only the count and item, without the tag.
        return m_41613_() + " " + m_41720_() + (tag == null ? "" : tag.toString());
    }
}
