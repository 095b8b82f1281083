// Minecraft stand-in: a server level: blocks, entities and their tick.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public long getGameTime() { return gameTime; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity)).isCanceled()) { return false; }
        addEntity(entity);
        return true;
    }

    public void addEntity(Entity entity) { entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getAllEntities() { return entities.stream().filter(entity -> !entity.isRemoved()).toList(); }

    public Entity getEntity(UUID id) {
        return getAllEntities().stream().filter(entity -> entity.getUUID().equals(id)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return getAllEntities().stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(area) && filter.test(entity)).toList();
    }

    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /**
     * The boolean is ignored, so every player counts; the game uses it to decide whether creative
     * players are excluded.
     */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeOnly) {
        Vec3 position = new Vec3(x, y, z);
        return players().stream()
                .filter(player -> distance < 0 || player.position().distanceToSqr(position) < distance * distance)
                .min(Comparator.comparingDouble(player -> player.position().distanceToSqr(position))).orElse(null);
    }

    /**
     * Only prints and returns the requested count; the game sends particle packets and returns how
     * many players they were sent to.
     */
    public int sendParticles(String type, double x, double y, double z, int count,
                             double xOffset, double yOffset, double zOffset, double speed) {
        server.say(String.format("[particles] %d x %s at (%.2f, %.2f, %.2f) in %s", count, type, x, y, z, dimension().location()));
        return count;
    }

    public void playSound(Player except, BlockPos position, SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.say("[sound] " + sound.location() + " at " + position + " in " + dimension().location());
    }

    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            entity.tick();
            if (!entity.isRemoved() && entity.level() == this) {
                BlockPos position = entity.blockPosition();
                BlockState state = getBlockState(position);
                // Only the one block at the entity's block position gets entityInside; the game
                // checks every block the entity's bounding box touches.
                state.getBlock().entityInside(state, this, position, entity);
            }
        }
        entities.removeIf(Entity::isRemoved);
        for (BlockEntity blockEntity : getBlockEntities()) { blockEntity.tick(); }
    }
}
