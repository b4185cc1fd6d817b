// Stand-in for the start of the Minecraft 1.7.10 client (not Minecraft's code). It loads one mod as FML
// does, joins a server with the given players, then takes one command a line from standard input, as
// the game loop would get them, and prints a frame of the open screen after each:
//   key CODE      press and release an LWJGL key code (15 TAB, 1 Esc)
//   click X Y     left button down and up at GUI coordinates
//   tick          one client tick
//   disconnect    leave the server;  join HOST:PORT  join another with the same players
//   quit          stop (so does the end of input)
// Arguments: --gameDir DIR --mod CLASS --server HOST:PORT --players NAME,NAME,... (the first is you)
package net.minecraft.client.main;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiPlayerInfo;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.network.NetworkManager;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Main {
    private static final Minecraft mc = Minecraft.func_71410_x();
    private static String[] players = {"Player"};
    private static int mouseX = -1;
    private static int mouseY = -1;

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2)
            options.put(args[i], args[i + 1]);
        if (!options.containsKey("--mod"))
            throw new IllegalArgumentException("usage: --gameDir DIR --mod CLASS --server HOST:PORT --players NAME,NAME,...");
        if (options.containsKey("--players"))
            players = options.get("--players").split(",");
        loadMod(Class.forName(options.get("--mod")), new File(options.containsKey("--gameDir") ? options.get("--gameDir") : "."));
        join(options.containsKey("--server") ? options.get("--server") : "localhost:25565");
        printFrame();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            System.out.println("> " + line.trim());
            if (words[0].equals("key") && words.length == 2)
                key(Integer.parseInt(words[1]));
            else if (words[0].equals("click") && words.length == 3)
                click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            else if (words[0].equals("tick"))
                tick();
            else if (words[0].equals("disconnect"))
                disconnect();
            else if (words[0].equals("join") && words.length == 2)
                join(words[1]);
            else if (!words[0].isEmpty())
                System.out.println("unknown command: " + line.trim());
            printFrame();
        }
    }

    /** Creates the @Mod class, sets its @Mod.Instance field, loads its lang file and calls its @Mod.EventHandler methods. */
    public static Object loadMod(Class<?> modClass, File gameDir) throws Exception {
        Object mod = modClass.newInstance();
        for (Field field : modClass.getDeclaredFields())
            if (field.isAnnotationPresent(Mod.Instance.class))
                field.set(null, mod);
        StatCollector.loadLanguage(modClass.getAnnotation(Mod.class).modid());
        FMLPreInitializationEvent event = new FMLPreInitializationEvent(new File(gameDir, "config"), Side.CLIENT);
        // Only pre-initialization is sent here; FML also sends its init and post-init events to
        // these handlers.
        for (Method method : modClass.getMethods())
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                method.invoke(mod, event);
        return mod;
    }

    /** Joins HOST:PORT with the players given at the start, the first of them being you. */
    public static void join(String server) {
        disconnect();
        String host = server.substring(0, server.lastIndexOf(':'));
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        NetHandlerPlayClient netHandler = new NetHandlerPlayClient(new NetworkManager(new InetSocketAddress(host, port)));
        for (String name : players)
            netHandler.field_147303_b.add(new GuiPlayerInfo(name));
        mc.field_71441_e = new World();
        mc.field_71439_g = new EntityClientPlayerMP(mc.field_71441_e, players[0], netHandler);
    }

    public static void join(String server, String... names) {
        players = names;
        join(server);
    }

    public static void disconnect() {
        if (mc.field_71439_g == null)
            return;
        mc.func_147108_a(null);
        mc.field_71439_g = null;
        mc.field_71441_e = null;
        FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
    }

    /** Presses and releases a key: into the open screen, or, in a world with none open, to the key bindings and FML. */
    public static void key(int code) {
        if (mc.field_71462_r != null) {
            // The character is always 0, unlike a real keyboard, so screens see only the key code.
            Keyboard.addEvent(code, (char) 0, true);
            Keyboard.addEvent(code, (char) 0, false);
            mc.field_71462_r.func_146269_k();
        } else if (mc.field_71441_e != null) {
            KeyBinding.func_74510_a(code, true);
            KeyBinding.func_74507_a(code);
            FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
            // The key is released before any tick runs, so func_151470_d reads true only inside
            // handlers of this event, unlike the game.
            KeyBinding.func_74510_a(code, false);
        }
    }

    /** Left button down and up at GUI coordinates, through the open screen's input handling. */
    public static void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (mc.field_71462_r == null)
            return;
        int factor = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d).func_78325_e();
        int displayX = x * factor, displayY = mc.field_71440_d - (y + 1) * factor;
        Mouse.addEvent(0, true, displayX, displayY, 0);
        Mouse.addEvent(0, false, displayX, displayY, 0);
        mc.field_71462_r.func_146269_k();
    }

    public static void tick() {
        if (mc.field_71439_g != null)
            FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(mc.field_71439_g));
        if (mc.field_71462_r != null)
            mc.field_71462_r.func_73876_c();
    }

    /** Draws the open screen; the strings it drew are then in the font renderer's list. */
    public static GuiScreen drawFrame() {
        mc.field_71466_p.drawn.clear();
        GuiScreen screen = mc.field_71462_r;
        if (screen != null)
            screen.func_73863_a(mouseX, mouseY, 0.0F);
        return screen;
    }

    private static void printFrame() {
        GuiScreen screen = drawFrame();
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getName()));
        for (String text : mc.field_71466_p.drawn)
            System.out.println("  " + text);
    }
}
