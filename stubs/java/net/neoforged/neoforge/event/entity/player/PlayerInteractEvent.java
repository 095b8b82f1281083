// NeoForge stand-in.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.*;

public abstract class PlayerInteractEvent extends Event implements ICancellableEvent {
    private final Player player;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public Level getLevel() { return player.level(); }

    /**
     * Always the main-hand item, since no hand is kept; NeoForge returns the stack in the event's
     * own hand.
     */
    public ItemStack getItemStack() { return player.getMainHandItem(); }

    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { cancellationResult = result; }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player) { super(player); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player) { super(player); }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
