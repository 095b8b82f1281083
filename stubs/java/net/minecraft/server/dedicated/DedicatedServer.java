// Stand-in for Minecraft 1.21.1: a dedicated server driven by world commands, one a line, that prints what happens.
// It drives the game (blocks, players, items, spells, ticks) and never the mod's logic. Positions are x y z.
//   mods                                   loaded mods, registered items, creative tabs and config values
//   frame <dim> <x> <y> <z> <x|z|y> <w> <h> a Source Stone frame around a w x h interior whose low corner is x y z
//   player <name> <dim> <x> <y> <z> [yaw pitch]   place (or move) a player
//   look <name> <yaw> <pitch> | sneak <name> on|off
//   give <name> <item id> [silk_touch]     put an item in the player's main hand
//   use <name> [block <x> <y> <z> | entity] use the held item in the air, on a block or on the nearest entity
//   throw <name>                           throw the held item where the player looks
//   tick [n]                               run n game ticks (1 when left out)
//   break <name> <x> <y> <z>               the player breaks a block with the held tool
//   set <dim> <x> <y> <z> <block id>       set a block directly (no break event)
//   cast <name> break|extract|leap <x> <y> <z>   cast Break, Break + Extract or Leap at a block
//   portal <dim> <x> <y> <z> <tag>         spawn a 2x3 Immersive portal with a tag (Immersive Portals only)
//   show <dim>                             a level's Ars portals, players and other entities
//   tooltip <item id> [shift]              an item's tooltip (client only)
package net.minecraft.server.dedicated;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.block.PortalBlock;
import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtract;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectBreak;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectLeap;
import com.hollingsworth.arsnouveau.setup.registry.BlockRegistry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.portal.Portal;

public class DedicatedServer extends MinecraftServer {
    private final Map<String, ServerPlayer> players = new HashMap<>();

    public DedicatedServer(PrintStream out) {
        super(out);
    }

    /** Options: --immersive (Immersive Portals present), --client (the client side), --gameDir <dir> (run). */
    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        Path gameDirectory = Path.of(options.contains("--gameDir") ? options.get(options.indexOf("--gameDir") + 1) : "run");
        ModLoader.load(gameDirectory, options.contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER, options.contains("--immersive"));
        DedicatedServer server = new DedicatedServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                server.say("> " + line);
                server.execute(line);
            }
        }
    }

    public void execute(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "mods" -> mods();
                case "frame" -> frame(level(words[1]), position(words, 2), Direction.Axis.valueOf(words[5].toUpperCase()),
                        Integer.parseInt(words[6]), Integer.parseInt(words[7]));
                case "player" -> place(words);
                case "look" -> player(words[1]).setRot(Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                case "sneak" -> player(words[1]).setShiftKeyDown(words[2].equals("on"));
                case "give" -> give(player(words[1]), item(words[2]), words.length > 3 && words[3].equals("silk_touch"));
                case "use" -> use(player(words[1]), words);
                case "throw" -> throwItem(player(words[1]));
                case "tick" -> {
                    for (int tick = 0; tick < (words.length > 1 ? Integer.parseInt(words[1]) : 1); tick++) {
                        tickServer();
                    }
                }
                case "break" -> breakBlock(player(words[1]), position(words, 2));
                case "set" -> level(words[1]).setBlock(position(words, 2),
                        BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(words[5])).defaultBlockState(), Block.UPDATE_ALL);
                case "cast" -> cast(player(words[1]), words[2], position(words, 3));
                case "portal" -> spawnPortal(level(words[1]), position(words, 2), words[5]);
                case "show" -> show(level(words[1]));
                case "tooltip" -> tooltip(item(words[1]), words.length > 2 && words[2].equals("shift"));
                default -> say("Unknown command: " + words[0]);
            }
        } catch (RuntimeException exception) {
            say("Error: " + exception);
        }
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }

    private ServerLevel level(String name) {
        ServerLevel level = getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(name)));
        if (level == null) {
            throw new IllegalArgumentException("No dimension " + name);
        }
        return level;
    }

    private static BlockPos position(String[] words, int start) {
        return new BlockPos(Integer.parseInt(words[start]), Integer.parseInt(words[start + 1]), Integer.parseInt(words[start + 2]));
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id));
        if (item == null) {
            throw new IllegalArgumentException("No item " + id);
        }
        return item;
    }

    private void mods() {
        say("mods: " + String.join(", ", ModList.get().getModIds()));
        say("items: " + BuiltInRegistries.ITEM.keySet());
        ModLoader.getTabContents().forEach((tab, items) -> say("creative tab " + tab + ": " + items));
        for (ModContainer container : ModLoader.getContainers()) {
            for (ModConfigSpec spec : container.getConfigs()) {
                spec.getValues().forEach((path, value) -> say("config " + container.getModId() + " " + path + " = " + value.get()));
            }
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

    private void place(String[] words) {
        ServerLevel level = level(words[2]);
        ServerPlayer player = players.computeIfAbsent(words[1], name -> {
            ServerPlayer created = new ServerPlayer(this, level, name);
            level.addFreshEntity(created);
            return created;
        });
        player.teleportTo(level, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                words.length > 7 ? Float.parseFloat(words[6]) : 0.0F, words.length > 7 ? Float.parseFloat(words[7]) : 0.0F);
    }

    private void give(ServerPlayer player, Item item, boolean silkTouch) {
        ItemStack stack = new ItemStack(item);
        if (silkTouch) {
            stack.enchant(player.serverLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        }
        player.setMainHandItem(stack);
        say("[give] " + player.getScoreboardName() + " holds " + stack);
    }

    /** A use first posts its interact event; the item's own use runs only when no listener cancelled it. */
    private void use(ServerPlayer player, String[] words) {
        ServerLevel level = player.serverLevel();
        PlayerInteractEvent event = words.length > 2 && words[2].equals("block")
                ? new PlayerInteractEvent.RightClickBlock(player, position(words, 3))
                : words.length > 2 ? new PlayerInteractEvent.EntityInteract(player, level.getAllEntities().stream()
                        .filter(entity -> entity != player)
                        .min(Comparator.comparingDouble(entity -> entity.position().distanceToSqr(player.position()))).orElseThrow())
                : new PlayerInteractEvent.RightClickItem(player);
        InteractionResult result = NeoForge.EVENT_BUS.post(event).isCanceled() ? event.getCancellationResult()
                : event instanceof PlayerInteractEvent.RightClickBlock click
                ? player.getMainHandItem().getItem().useOn(new UseOnContext(player, click.getPos()))
                : event instanceof PlayerInteractEvent.RightClickItem ? player.getMainHandItem().getItem().use(level, player)
                : InteractionResult.PASS;
        say("[use] " + player.getScoreboardName() + " used " + player.getMainHandItem() + ": " + result);
    }

    private void throwItem(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            throw new IllegalStateException(player.getScoreboardName() + " holds nothing");
        }
        Vec3 eye = player.getEyePosition();
        ItemEntity item = new ItemEntity(player.level(), eye.x, eye.y - 0.3D, eye.z, stack);
        item.setDeltaMovement(player.getViewVector(1.0F).scale(0.3D).add(0.0D, 0.1D, 0.0D));
        item.setThrower(player);
        player.setMainHandItem(ItemStack.EMPTY);
        player.serverLevel().addFreshEntity(item);
        say("[throw] " + player.getScoreboardName() + " threw " + stack + (player.isShiftKeyDown() ? " sneaking" : ""));
    }

    private void breakBlock(ServerPlayer player, BlockPos position) {
        ServerLevel level = player.serverLevel();
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, position, level.getBlockState(position), player);
        if (event.getState().isAir() || NeoForge.EVENT_BUS.post(event).isCanceled()) {
            say("[break] nothing broken at " + position);
            return;
        }
        level.setBlock(position, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        say("[break] " + event.getState() + " at " + position + " with " + player.getMainHandItem());
    }

    private void cast(ServerPlayer player, String spell, BlockPos position) {
        BlockHitResult hit = new BlockHitResult(position);
        SpellStats stats = new SpellStats(spell.equals("extract") ? List.of(AugmentExtract.INSTANCE) : List.of());
        if (spell.equals("leap")) {
            EffectLeap.INSTANCE.onResolveBlock(hit, player.level(), player, stats, new SpellContext(), new SpellResolver());
        } else {
            EffectBreak.INSTANCE.onResolveBlock(hit, player.level(), player, stats, new SpellContext(), new SpellResolver());
        }
    }

    private void spawnPortal(ServerLevel level, BlockPos center, String tag) {
        if (!ModList.get().isLoaded("immersive_portals_core")) {
            throw new IllegalStateException("Immersive Portals is not loaded");
        }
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
        Map<String, List<BlockPos>> portals = new TreeMap<>();
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            if (blockEntity instanceof PortalTile tile) {
                portals.computeIfAbsent("axis=" + level.getBlockState(tile.getBlockPos()).getValue(PortalBlock.AXIS).getName()
                        + " -> " + tile.dimID + " " + tile.warpPos + " " + tile.getPersistentData(), key -> new ArrayList<>())
                        .add(tile.getBlockPos());
            }
        }
        say(level.dimension().location() + ": " + portals.size() + " Ars portal(s)");
        portals.forEach((target, blocks) -> say("  Ars portal of " + blocks.size() + " blocks "
                + blocks.stream().min(Comparator.comparingInt(BlockPos::getX).thenComparingInt(BlockPos::getY)
                .thenComparingInt(BlockPos::getZ)).orElseThrow() + " " + target));
        level.getAllEntities().forEach(entity -> say("  " + entity));
    }

    private void tooltip(Item item, boolean shift) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            throw new IllegalStateException("tooltips are shown by the client (start with --client)");
        }
        Screen.shiftDown = shift;
        ItemStack stack = new ItemStack(item);
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        say(stack.getHoverName().getString());
        lines.forEach(line -> say("  " + line.getString() + (line.getStyle() == null ? "" : " [" + line.getStyle() + "]")));
    }
}
