// Minecraft stand-in.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String getScoreboardName() { return name; }

    /**
     * Minecraft's entities print class, name, id, level and coordinates instead.
     */
    @Override
    public String toString() { return "player " + name + " at " + position() + " holding " + getMainHandItem(); }

    public abstract void sendSystemMessage(Component message);
}
