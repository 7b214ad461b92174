// Stand-in for a Bukkit server, the host's part only: it loads plug-in jars, runs 20 ticks a second on one
// main thread, dispatches events, keeps services and takes console actions, one a line of standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    public final PrintStream out;
    /** Op players and the console hold every permission. */
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    final Map<String, Player> online = new ConcurrentHashMap<>();
    final Set<String> played = new HashSet<>();
    final Set<String> ops = new HashSet<>();
    private final File folder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<JavaPlugin, File> files = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final Queue<Task> tasks = new ConcurrentLinkedQueue<>();
    private volatile long currentTick;

    private record Handler(Listener listener, Method method, JavaPlugin plugin) {
    }

    private final class Task implements BukkitTask {
        private final JavaPlugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;
        private volatile boolean cancelled;

        private Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** Data folders go to folder/plugins; PlaceholderAPI counts as loaded when placeholderApi is true. */
    public Server(File folder, PrintStream out, boolean placeholderApi) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
        if (placeholderApi) {
            plugins.put("PlaceholderAPI", new JavaPlugin());
        }
    }

    /** Loads a plug-in jar (or class folder) the way a server does: plugin.yml's main class and commands. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration yml = new YamlConfiguration();
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main"), true, loader).getDeclaredConstructor().newInstance();
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.put(description.getName(), plugin);
        files.put(plugin, file);
        if (yml.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(name -> commands.put(name.toString(), new Command()));
        }
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        // Only calls onEnable and fires no PluginEnableEvent, unlike Bukkit, which also marks the
        // plug-in enabled and fires that event.
        plugin.onEnable();
    }

    /** Its listeners and tasks go with it. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        // Services the plug-in registered stay in place, unlike Bukkit, which unregisters them
        // when the plug-in is disabled.
        handlers.removeIf(handler -> handler.plugin() == plugin);
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Disables each plug-in loaded from a file, loads it afresh and enables it; players stay online. */
    public void reload() throws Exception {
        for (Map.Entry<JavaPlugin, File> entry : List.copyOf(files.entrySet())) {
            disablePlugin(entry.getKey());
            files.remove(entry.getKey());
            enablePlugin(loadPlugin(entry.getValue()));
        }
    }

    public void stop() {
        files.keySet().forEach(this::disablePlugin);
        files.clear();
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getServicesManager() {
        return this;
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, plugin));
            }
        }
    }

    /** Calls each handler whose parameter takes the event, in the order they were registered. */
    public void callEvent(Event event) {
        // There is no EventPriority ordering and no ignoreCancelled check, unlike Bukkit, which
        // calls handlers from LOWEST to MONITOR priority.
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener());
                    e.printStackTrace(out);
                }
            }
        }
    }

    public <T> void register(Class<T> service, T provider, JavaPlugin plugin, ServicePriority priority) {
        // The plugin and priority are ignored and a later provider replaces an earlier one, unlike
        // Bukkit, which keeps every provider and loads the one with the highest priority.
        services.put(service, provider);
    }

    public <T> T load(Class<T> service) {
        return service.cast(services.get(service));
    }

    /** Runs at the next tick, whichever thread asks. */
    public BukkitTask runTask(JavaPlugin plugin, Runnable runnable) {
        return runTaskTimer(plugin, runnable, 1, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable runnable) {
        // Starts a new daemon thread and returns nothing, unlike Bukkit, which returns a
        // BukkitTask for the work.
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    /** One tick of the main thread: runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (!task.cancelled && task.next <= currentTick) {
                task.runnable.run();
                task.next += task.period;
                task.cancelled |= task.period <= 0;
            }
            if (task.cancelled) {
                tasks.remove(task);
            }
        }
    }

    /** One console action: join, quit, chat, cmd, op, move, interact, papi or reload. */
    public void console(String line) throws Exception {
        String[] words = line.trim().split(" ", 3);
        Player player = words.length > 1 ? online.get(words[1]) : null;
        switch (words[0]) {
            case "join" -> {
                online.put(words[1], player = new Player(words[1]));
                callEvent(new PlayerJoinEvent(player));
                played.add(words[1]);
            }
            case "quit" -> {
                callEvent(new PlayerQuitEvent(player));
                online.remove(words[1]);
            }
            case "op" -> ops.add(words[1]);
            case "chat" -> {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[2]);
                callEvent(event);
                if (!event.isCancelled()) {
                    out.println("<" + words[1] + "> " + words[2]);
                }
            }
            case "move", "interact" -> {
                PlayerEvent event = words[0].equals("move") ? new PlayerMoveEvent(player) : new PlayerInteractEvent(player);
                callEvent(event);
                out.println(words[0] + " " + words[1] + (((Cancellable) event).isCancelled() ? ": cancelled" : ": allowed"));
            }
            case "papi" -> out.println(PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(words[1]), words[2]));
            case "cmd" -> {
                String[] args = words[2].replaceFirst("^/", "").split(" ");
                Command command = commands.get(args[0].toLowerCase());
                CommandSender sender = words[1].equals("console") ? console : player;
                if (command == null) {
                    sender.sendMessage("Unknown command.");
                } else {
                    command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
                }
            }
            case "reload" -> reload();
            default -> out.println("Unknown action: " + line);
        }
    }

    /** Arguments: plug-in jars, and --no-placeholderapi to start without PlaceholderAPI. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out, !Arrays.asList(args).contains("--no-placeholderapi"));
        for (String arg : args) {
            if (!arg.startsWith("--")) {
                server.enablePlugin(server.loadPlugin(new File(arg)));
            }
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.isBlank()) {
                    continue;
                }
                if (line.trim().equals("stop")) {
                    server.stop();
                    System.exit(0);
                }
                try {
                    server.console(line);
                } catch (Exception e) {
                    e.printStackTrace(server.out);
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
