// Minecraft stand-in: the dedicated server, driven by the world commands that README.md lists, one a line.
// It drives the game (blocks, players, items, spells, ticks) and prints what happens; it never runs the mod's logic.
package net.minecraft.server.dedicated;

import com.hollingsworth.arsnouveau.api.spell.*;
import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtract;
import com.hollingsworth.arsnouveau.common.spell.effect.*;
import com.hollingsworth.arsnouveau.setup.registry.BlockRegistry;
import java.io.*;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.*;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.portal.Portal;

public class DedicatedServer extends MinecraftServer {
    private final Map<String, ServerPlayer> players = new HashMap<>();

    public DedicatedServer(PrintStream out) {
        super(out);
    }

    /** Options: --immersive (Immersive Portals present), --client (the client side). The game folder is run/. */
    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        ModLoader.load(Path.of("run"), options.contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER, options.contains("--immersive"));
        DedicatedServer server = new DedicatedServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads one command a line until standard input ends, skipping blank and #-prefixed lines.
        // Game time advances only through the tick command, whereas the game's dedicated server
        // ticks on its own clock and takes console commands through its command system.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                server.say("> " + line);
                server.execute(line);
            }
        }
    }

    public void execute(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "mods" -> mods();
                case "frame" -> frame(level(w[1]), pos(w, 2), Direction.Axis.valueOf(w[5].toUpperCase()), Integer.parseInt(w[6]), Integer.parseInt(w[7]));
                case "player" -> place(w);
                case "sneak" -> player(w[1]).setShiftKeyDown(w[2].equals("on"));
                case "give" -> give(player(w[1]), BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(w[2])), w.length > 3);
                case "use" -> use(player(w[1]), w);
                case "throw" -> throwItem(player(w[1]));
                case "tick" -> {
                    for (int tick = 0; tick < (w.length > 1 ? Integer.parseInt(w[1]) : 1); tick++) { tickServer(); }
                }
                case "break" -> breakBlock(player(w[1]), pos(w, 2));
                case "set" -> level(w[1]).setBlock(pos(w, 2), BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(w[5])).defaultBlockState(), Block.UPDATE_ALL);
                case "cast" -> cast(player(w[1]), w[2], pos(w, 3));
                case "portal" -> spawnPortal(level(w[1]), pos(w, 2), w[5]);
                case "show" -> show(level(w[1]));
                case "tooltip" -> tooltip(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(w[1])), w.length > 2);
                default -> say("Unknown command: " + w[0]);
            }
        } catch (RuntimeException exception) {
            say("Error: " + exception);
        }
    }

    public ServerPlayer player(String name) {
        return Objects.requireNonNull(players.get(name), "no player " + name);
    }

    public ServerLevel level(String name) {
        return Objects.requireNonNull(getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(name))), "no dimension " + name);
    }

    private static BlockPos pos(String[] w, int start) {
        return new BlockPos(Integer.parseInt(w[start]), Integer.parseInt(w[start + 1]), Integer.parseInt(w[start + 2]));
    }

    private void mods() {
        say("mods: " + ModList.get().getModIds());
        say("items: " + BuiltInRegistries.ITEM.keySet());
        ModLoader.getTabContents().forEach((tab, items) -> say("creative tab " + tab + ": " + items));
        for (ModContainer container : ModLoader.getContainers()) {
            container.getConfigs().forEach(spec -> spec.getValues().forEach((path, value) -> say("config " + path + " = " + value.get())));
        }
    }

    private void frame(ServerLevel level, BlockPos corner, Direction.Axis axis, int width, int height) {
        Direction right = axis == Direction.Axis.Z ? Direction.SOUTH : Direction.EAST;
        Direction up = axis == Direction.Axis.Y ? Direction.SOUTH : Direction.UP;
        for (int across = -1; across <= width; across++) {
            for (int along = -1; along <= height; along++) {
                boolean border = across < 0 || along < 0 || across == width || along == height;
                level.setBlock(corner.relative(right, across).relative(up, along),
                        (border ? BlockRegistry.SOURCESTONE : Blocks.AIR).defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    private void place(String[] w) {
        ServerLevel level = level(w[2]);
        ServerPlayer player = players.computeIfAbsent(w[1], name -> new ServerPlayer(this, level, name));
        if (!level.getAllEntities().contains(player) && player.level() == level) {
            level.addFreshEntity(player);
        }
        player.teleportTo(level, Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]),
                w.length > 7 ? Float.parseFloat(w[6]) : 0.0F, w.length > 7 ? Float.parseFloat(w[7]) : 0.0F);
    }

    private void give(ServerPlayer player, Item item, boolean silkTouch) {
        ItemStack stack = new ItemStack(Objects.requireNonNull(item, "no such item"));
        if (silkTouch) {
            stack.enchant(player.serverLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        }
        player.setMainHandItem(stack);
    }

    private void use(ServerPlayer player, String[] w) {
        Item item = player.getMainHandItem().getItem();
        PlayerInteractEvent event = w.length > 2 && w[2].equals("block") ? new PlayerInteractEvent.RightClickBlock(player)
                : w.length > 2 ? new PlayerInteractEvent.EntityInteract(player, player.serverLevel().getAllEntities().stream()
                        .filter(entity -> entity != player)
                        .min(Comparator.comparingDouble(entity -> entity.position().distanceToSqr(player.position()))).orElseThrow())
                : new PlayerInteractEvent.RightClickItem(player);
        // Only a right-click on an item or block reaches the held item. An uncancelled entity
        // interaction yields PASS without calling the item or the entity, unlike the game, which
        // lets the entity and the item handle it.
        InteractionResult result = NeoForge.EVENT_BUS.post(event).isCanceled() ? event.getCancellationResult()
                : event instanceof PlayerInteractEvent.RightClickBlock ? item.useOn(new UseOnContext())
                : event instanceof PlayerInteractEvent.RightClickItem ? item.use(player.level(), player) : InteractionResult.PASS;
        say("[use] " + player.getScoreboardName() + ": " + result);
    }

    private void throwItem(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        ItemEntity item = new ItemEntity(player.level(), eye.x, eye.y - 0.3D, eye.z, player.getMainHandItem());
        item.setDeltaMovement(player.getViewVector(1.0F).scale(0.3D).add(0.0D, 0.1D, 0.0D));
        item.setThrower(player);
        player.setMainHandItem(ItemStack.EMPTY);
        player.serverLevel().addFreshEntity(item);
    }

    private void breakBlock(ServerPlayer player, BlockPos position) {
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(player.level(), position, player.level().getBlockState(position), player);
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
            // The block simply becomes air, with no drops or tool use, where the game's player
            // break harvests the block with the held tool.
            player.level().setBlock(position, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            say("[break] " + event.getState() + " at " + position + " with " + player.getMainHandItem());
        }
    }

    private void cast(ServerPlayer player, String spell, BlockPos position) {
        SpellStats stats = new SpellStats(spell.equals("extract") ? List.of(AugmentExtract.INSTANCE) : List.of());
        if (spell.equals("leap")) {
            // The effect is called directly with an empty spell context and resolver, skipping the
            // casting, mana and augment handling that a real spell cast goes through before it
            // reaches onResolveBlock.
            EffectLeap.INSTANCE.onResolveBlock(new BlockHitResult(position), player.level(), player, stats, new SpellContext(), new SpellResolver());
        } else {
            EffectBreak.INSTANCE.onResolveBlock(new BlockHitResult(position), player.level(), player, stats, new SpellContext(), new SpellResolver());
        }
    }

    /** A tagged 2x3 Immersive portal facing south, centred on the block. */
    private void spawnPortal(ServerLevel level, BlockPos center, String tag) {
        Portal portal = new Portal(Portal.ENTITY_TYPE, level);
        portal.setOriginPos(Vec3.atLowerCornerOf(center).add(0.5D, 0.5D, 0.5D));
        portal.setOrientationAndSize(new Vec3(1.0D, 0.0D, 0.0D), new Vec3(0.0D, 1.0D, 0.0D), 2.0D, 3.0D);
        portal.setDestinationDimension(level.dimension());
        portal.setDestination(portal.position());
        portal.portalTag = tag;
        PortalAPI.spawnServerEntity(portal);
        say("[portal] " + (level.getAllEntities().contains(portal) ? "spawned " : "refused ") + portal);
    }

    private void show(ServerLevel level) {
        say(level.dimension().location() + ":");
        for (var blockEntity : level.getBlockEntities()) {
            if (blockEntity instanceof PortalTile tile) {
                say("  " + level.getBlockState(tile.getBlockPos()) + " at " + tile.getBlockPos() + " -> " + tile.dimID + " " + tile.warpPos
                        + " " + tile.getPersistentData());
            }
        }
        level.getAllEntities().forEach(entity -> say("  " + entity));
    }

    private void tooltip(Item item, boolean shift) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            throw new IllegalStateException("tooltips are the client's (start with --client)");
        }
        Screen.shiftDown = shift;
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        say(new ItemStack(item).getHoverName().getString());
        lines.forEach(line -> say("  " + line.getString() + (line.getStyle() == null ? "" : " [" + line.getStyle() + "]")));
    }
}
