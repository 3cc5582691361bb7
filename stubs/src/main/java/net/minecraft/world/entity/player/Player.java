// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu f_36095_ = new InventoryMenu(inventory);
    public AbstractContainerMenu f_36096_ = f_36095_;
    public int f_36078_;
    protected int f_36079_ = ThreadLocalRandom.current().nextInt();
    // Stand-in only: the text of every message shown to this player, in order.
    public final List<String> messages = new ArrayList<>();

    public Player(Level level, String name) {
        super(level, name);
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.m_8020_(40);
            default -> inventory.m_8020_(36 + slot.m_20749_());
        };
    }

    // tick: Forge posts the player tick around the entity's own tick.
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        // Only the tick count changes here; Minecraft runs the full player update between these
        // events.
        f_19797_++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // Stand-in for openMenu(MenuProvider): the menu becomes the open one and Forge's Open event is posted.
    public void openMenu(AbstractContainerMenu menu) {
        // An open menu is replaced without being closed; Minecraft's server player closes it
        // first.
        f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    public void m_6915_() {
        f_36096_ = f_36095_;
    }

    public int m_36322_() {
        return f_36079_;
    }

    public void m_7408_(ItemStack stack, int levels) {
        f_36078_ = Math.max(0, f_36078_ - levels);
        f_36079_ = ThreadLocalRandom.current().nextInt();
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(level, stack);
        level.m_7967_(entity);
        return entity;
    }

    /**
     * The action-bar flag is ignored, and the text is recorded and printed; Minecraft's server
     * player sends it to the client instead.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message.getString());
        System.out.println("[" + m_7755_().getString() + "] " + message.getString());
    }
}
