// NeoForge stand-in: the mod loader. After Ars Nouveau's stand-in, it loads each mod of a META-INF/neoforge.mods.toml
// on the class path (its @Mod class built with a mod bus and container), applies the mixins and fills the creative tab.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.Reader;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.loading.*;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final List<ModContainer> CONTAINERS = new ArrayList<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<Item>> TABS = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static synchronized void load(Path gameDirectory, Dist dist, boolean immersivePortals) throws Exception {
        if (!CONTAINERS.isEmpty()) { throw new IllegalStateException("The mods are loaded already"); }
        FMLEnvironment.dist = dist;
        Map<Path, Config> modFiles = modFiles();
        List<String> modIds = new ArrayList<>(List.of("minecraft", "neoforge", "ars_nouveau"));
        if (immersivePortals) { modIds.add("immersive_portals_core"); }
        modFiles.values().forEach(file -> file.<List<Config>>get("mods").forEach(mod -> modIds.add(mod.get("modId"))));
        ModList.set(modIds);
        Class.forName("net.minecraft.world.item.Items");
        Class.forName("com.hollingsworth.arsnouveau.setup.registry.BlockRegistry");
        Class.forName("com.hollingsworth.arsnouveau.setup.registry.ItemsRegistry");
        List<IEventBus> modBuses = new ArrayList<>();
        for (Map.Entry<Path, Config> file : modFiles.entrySet()) {
            for (Config mod : file.getValue().<List<Config>>get("mods")) {
                IEventBus modBus = BusBuilder.builder().build();
                ModContainer container = new ModContainer(mod.get("modId"), gameDirectory.resolve("config"));
                // Needs a constructor of exactly (IEventBus, ModContainer); NeoForge also accepts
                // other orders and subsets of these parameters, and a Dist.
                modClass(file.getKey(), container.getModId()).getConstructor(IEventBus.class, ModContainer.class)
                        .newInstance(modBus, container);
                CONTAINERS.add(container);
                modBuses.add(modBus);
            }
        }
        MixinHost.applyAll();
        List<Item> tools = new ArrayList<>();
        // Only the tools and utilities tab is built here, while NeoForge posts this event for
        // every creative tab.
        modBuses.forEach(modBus -> tools.addAll(modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)).getContents()));
        TABS.put(CreativeModeTabs.TOOLS_AND_UTILITIES, tools);
    }

    public static List<ModContainer> getContainers() { return CONTAINERS; }

    public static Map<ResourceKey<CreativeModeTab>, List<Item>> getTabContents() { return TABS; }

    public static Map<Path, Config> modFiles() throws Exception {
        Map<Path, Config> files = new LinkedHashMap<>();
        for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Path toml = Path.of(url.toURI());
            try (Reader reader = Files.newBufferedReader(toml)) {
                files.put(toml.getParent().getParent(), new TomlParser().parse(reader));
            }
        }
        return files;
    }

    private static Class<?> modClass(Path root, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(annotation ->
                        annotation.desc.equals(MOD_ANNOTATION) && annotation.values.get(1).equals(modId))) {
                    return Class.forName(node.name.replace('/', '.'));
                }
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class in " + root);
    }
}
