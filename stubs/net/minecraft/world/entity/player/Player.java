// Stand-in for Minecraft's player (host not available here): a named living entity with its open menu.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(0);
    public AbstractContainerMenu f_36096_ = inventoryMenu;
    private final String name;

    public Player(EntityType<?> type, Level level, String name) {
        super(type, level);
        this.name = name;
        // Derived from the name here; Minecraft takes it from the player's game profile.
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes());
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(name);
    }
}
