// Stand-in for Enchanting Infuser's InfuserMenu: slot 0 holds the item, the offered enchantment levels are a map.
package fuzs.enchantinginfuser.world.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.enchantment.Enchantment;

public class InfuserMenu extends AbstractContainerMenu {
    public final SimpleContainer enchantSlots = new SimpleContainer(1);
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    public int syncs;

    public InfuserMenu(int containerId) {
        super(containerId);
        m_38897_(new Slot(enchantSlots, 0, 8, 23));
    }

    public Map<Enchantment, Integer> getValidEnchantments() {
        return enchantments;
    }

    public void setAndSyncEnchantments(Map<Enchantment, Integer> enchantments) {
        this.enchantments = new LinkedHashMap<>(enchantments);
        syncs++;
    }
}
