// NeoForge stand-in: the loader's Mixin service (FML hosts Mixin for the game). Boots Mixin with the
// configs named by every META-INF/neoforge.mods.toml on the class path and transforms classes as they load.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;

import java.io.*;
import java.lang.instrument.*;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.fml.ModLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public final class MixinHost extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IClassTracker {
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static final List<String> SKIPPED = List.of("org/spongepowered/", "org/objectweb/");
    private static IMixinTransformerFactory transformerFactory;
    private static IConsumer<MixinEnvironment.Phase> phaseConsumer;
    private static volatile Throwable failure;
    private static final Set<org.spongepowered.asm.mixin.transformer.Config> CONFIGS = new HashSet<>();
    private static boolean booted;

    public static synchronized void boot() {
        if (booted) { return; }
        booted = true;
        try {
            // Classes are transformed through a Java agent on the application class loader,
            // whereas FML transforms them inside its own launcher class loader.
            Instrumentation instrumentation = ByteBuddyAgent.install();
            MixinBootstrap.init();
            for (Config modFile : ModLoader.modFiles().values()) {
                List<Config> mixins = modFile.get("mixins");
                for (Config mixin : mixins == null ? List.<Config>of() : mixins) {
                    Mixins.addConfiguration(mixin.get("config"));
                }
            }
            CONFIGS.addAll(Mixins.getConfigs());
            phaseConsumer.accept(MixinEnvironment.Phase.INIT);
            phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            IMixinTransformer transformer = transformerFactory.createTransformer();
            instrumentation.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                    if (loader == null || name == null || SKIPPED.stream().anyMatch(name::startsWith)) { return null; }
                    String className = name.replace('/', '.');
                    LOADED.add(className);
                    try {
                        return transformer.transformClassBytes(className, className, bytes);
                    } catch (Throwable error) {
                        failure = error;
                        error.printStackTrace();
                        return null;
                    }
                }
            });
        } catch (Exception exception) {
            throw new IllegalStateException("Mixin could not boot", exception);
        }
    }

    /** Loads every class that a mixin targets, failing when a mixin did not apply. */
    public static void applyAll() {
        for (var config : CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                try {
                    Class.forName(target, true, MixinHost.class.getClassLoader());
                } catch (ClassNotFoundException exception) {
                    throw new IllegalStateException("Mixin target " + target + " is missing", exception);
                }
            }
        }
        if (failure != null) { throw new IllegalStateException("A mixin did not apply", failure); }
    }

    @Override
    public String getName() { return "StandInHost"; }

    @Override
    public boolean isValid() { return true; }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory factory) { transformerFactory = factory; }
    }

    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        MixinHost.phaseConsumer = phaseConsumer;
    }

    @Override
    protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    @Override
    public IClassProvider getClassProvider() { return this; }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() { return this; }

    @Override
    public ITransformerProvider getTransformerProvider() { return null; }

    @Override
    public IClassTracker getClassTracker() { return this; }

    @Override
    public IMixinAuditTrail getAuditTrail() { return null; }

    @Override
    public Collection<String> getPlatformAgents() { return List.of(); }

    @Override
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    @Override
    public InputStream getResourceAsStream(String name) {
        return MixinHost.class.getClassLoader().getResourceAsStream(name);
    }

    @Override
    public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, MixinHost.class.getClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        // Reads the raw class file and ignores runTransformers, so no other transformer runs on
        // these bytes first.
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) { throw new ClassNotFoundException(name); }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    @Override
    public void registerInvalidClass(String className) {
    }

    @Override
    public boolean isClassLoaded(String className) { return LOADED.contains(className); }

    @Override
    public String getClassRestrictions(String className) { return ""; }
}
