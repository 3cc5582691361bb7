// Stand-in for Minecraft's EnchantmentMenu: a table with no bookshelves around it.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.enchanting.EnchantmentLevelSetEvent;

public class EnchantmentMenu extends AbstractContainerMenu {
    protected final Container enchantSlots = new SimpleContainer(2) {
        public void m_6596_() {
            m_6199_(this);
        }
    };
    protected final RandomSource random = RandomSource.m_216327_();
    protected final Player player;
    protected int enchantmentSeed;
    public final int[] f_39446_ = new int[3];
    public final int[] f_39447_ = {-1, -1, -1};
    public final int[] f_39448_ = {-1, -1, -1};

    public EnchantmentMenu(int containerId, Inventory inventory) {
        super(containerId);
        player = inventory.f_35978_;
        enchantmentSeed = player.m_36322_();
        // These two slots take any item in any number here, unlike Minecraft, where the input slot
        // holds a single item and the second slot accepts only lapis.
        m_38897_(new Slot(enchantSlots, 0, 15, 47));
        m_38897_(new Slot(enchantSlots, 1, 35, 47));
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 0, 0));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 0, 0));
    }

    public int m_39493_() {
        return enchantmentSeed;
    }

    public int m_39492_() {
        return enchantSlots.m_8020_(1).m_41613_();
    }

    public void m_6199_(Container container) {
        if (container != enchantSlots) return;
        ItemStack stack = container.m_8020_(0);
        boolean open = !stack.m_41619_() && stack.m_41792_();
        random.m_188584_(enchantmentSeed);
        for (int row = 0; row < 3; row++) {
            f_39446_[row] = open ? rowCost(stack, row) : 0;
            f_39447_[row] = f_39448_[row] = -1;
        }
        if (!open) return;
        for (int row = 0; row < 3; row++) {
            if (f_39446_[row] <= 0) continue;
            List<EnchantmentInstance> list = enchantments(stack, row, f_39446_[row]);
            if (list.isEmpty()) continue;
            EnchantmentInstance clue = list.get(random.m_188503_(list.size()));
            f_39447_[row] = BuiltInRegistries.f_256876_.m_7447_(clue.f_44947_);
            f_39448_[row] = clue.f_44948_;
        }
        m_38946_();
    }

    // With no bookshelves (power 0) the base roll is 1..8: the top row a third of it, the middle two thirds plus one, the bottom all of it.
    private int rowCost(ItemStack stack, int row) {
        int cost = 0;
        if (stack.getEnchantmentValue() > 0) {
            int roll = random.m_188503_(8) + 1;
            cost = row == 0 ? Math.max(roll / 3, 1) : row == 1 ? roll * 2 / 3 + 1 : roll;
            if (cost < row + 1) cost = 0;
        }
        EnchantmentLevelSetEvent event = new EnchantmentLevelSetEvent(player.m_9236_(), row, 0, stack, cost);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getEnchantLevel();
    }

    // The row's enchantments: seeded per row, picked by weight from EnchantmentHelper.m_44817_, a book keeps all but one.
    protected List<EnchantmentInstance> enchantments(ItemStack stack, int row, int cost) {
        random.m_188584_(enchantmentSeed + row);
        List<EnchantmentInstance> result = new ArrayList<>();
        int value = stack.getEnchantmentValue();
        if (value <= 0) return result;
        int level = cost + 1 + random.m_188503_(value / 4 + 1) + random.m_188503_(value / 4 + 1);
        float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        level = Math.max(1, Math.round(level + level * spread));
        List<EnchantmentInstance> pool = new ArrayList<>(EnchantmentHelper.m_44817_(level, stack, false));
        while (!pool.isEmpty()) {
            EnchantmentInstance pick = WeightedRandom.m_216822_(random, pool).orElseThrow();
            result.add(pick);
            pool.removeIf(other -> !pick.f_44947_.m_44695_(other.f_44947_));
            if (random.m_188503_(50) > level) break;
            level /= 2;
        }
        if (stack.m_150930_(Items.f_42517_) && result.size() > 1) result.remove(random.m_188503_(result.size()));
        return result;
    }

    // clickMenuButton: enchants the input with the row's list, spends row+1 lapis and levels.
    public boolean m_6366_(Player player, int row) {
        ItemStack stack = enchantSlots.m_8020_(0);
        ItemStack lapis = enchantSlots.m_8020_(1);
        int price = row + 1;
        boolean creative = player.m_150110_().f_35937_;
        if (!creative && (lapis.m_41613_() < price || player.f_36078_ < price || player.f_36078_ < f_39446_[row])) return false;
        if (f_39446_[row] <= 0 || stack.m_41619_()) return false;
        List<EnchantmentInstance> list = enchantments(stack, row, f_39446_[row]);
        if (list.isEmpty()) return false;
        player.m_7408_(stack, price);
        ItemStack result = stack;
        if (stack.m_150930_(Items.f_42517_)) {
            result = new ItemStack(Items.f_42690_);
            if (stack.m_41783_() != null) result.m_41751_(stack.m_41783_().m_6426_());
            enchantSlots.m_6836_(0, result);
        }
        for (EnchantmentInstance instance : list) {
            if (result.m_150930_(Items.f_42690_)) EnchantedBookItem.m_41153_(result, instance);
            else result.m_41663_(instance.f_44947_, instance.f_44948_);
        }
        // Unlike Minecraft, no enchant stat, advancement trigger or table sound follows a purchase
        // here, and the spent lapis stack is not replaced with the empty stack.
        if (!creative) lapis.m_41774_(price);
        enchantmentSeed = player.m_36322_();
        enchantSlots.m_6596_();
        return true;
    }
}
