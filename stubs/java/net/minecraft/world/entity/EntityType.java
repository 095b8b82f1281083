// Minecraft stand-in.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.player.Player;

public record EntityType<T extends Entity>(String id, float width, float height) {
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("minecraft:item", 0.25F, 0.25F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = new EntityType<>("minecraft:falling_block", 0.98F, 0.98F);
}
