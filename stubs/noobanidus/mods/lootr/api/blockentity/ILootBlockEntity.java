// Stand-in for Lootr's loot block entity API (not available here).
package noobanidus.mods.lootr.api.blockentity;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public interface ILootBlockEntity {
    ResourceLocation getTable();

    UUID getTileId();
}
