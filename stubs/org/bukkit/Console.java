// Stand-in for the Paper server's console (the start): registers the Progression skill-service stand-in, as an
// installed Progression plugin would, loads the plugin from plugin.yml, then reads lines from standard input
// until "stop" or end of input. The lines are listed in the README.
package org.bukkit;

import de.branotor.progressionapi.skill.ProgressionSkillApi;
import de.branotor.progressionapi.skill.SkillService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.ServicePriority;

public final class Console {

    private Console() {}

    /** The server with the skill service registered and the plugin enabled, its data under folder/plugins/. */
    public static Server start(File folder) throws Exception {
        Server server = new Server(folder);
        server.getServicesManager().register(ProgressionSkillApi.class, new SkillService(), null, ServicePriority.Normal);
        server.loadPlugin();
        return server;
    }

    public static void main(String[] args) throws Exception {
        Server server = start(new File("run"));
        SkillService skills = (SkillService) server.getServicesManager().load(ProgressionSkillApi.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            // Only leading blanks go: a trailing space asks tab completion for the next argument.
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] w = line.split(" +");
            String rest = line.substring(line.indexOf(' ') + 1);
            try {
                switch (w[0]) {
                    case "join" -> {
                        double[] xyz = new double[3];
                        for (int i = 0; i < 3 && w.length > 4; i++) xyz[i] = Double.parseDouble(w[2 + i]);
                        server.join(w[1], new Location(new World(w.length > 5 ? w[5] : "world"), xyz[0], xyz[1], xyz[2]));
                    }
                    case "quit" -> server.quit(player(server, w[1]));
                    case "op" -> player(server, w[1]).op = true;
                    case "console" -> server.dispatch(server.console, rest);
                    case "tab" -> System.out.println("[" + w[1] + "] tab: " + String.join(", ",
                            server.tabComplete(player(server, w[1]), rest.substring(rest.indexOf(' ') + 1))));
                    case "click" -> {
                        Entity entity = new Entity();
                        if (w.length > 2) {
                            String[] key = w[2].split(":", 2);
                            entity.getPersistentDataContainer().set(new NamespacedKey(key[0], key[1]), PersistentDataType.BYTE, (byte) 1);
                        }
                        server.interact(player(server, w[1]), entity, EquipmentSlot.HAND);
                    }
                    case "xp" -> skills.addXp(player(server, w[1]), Double.parseDouble(w[3]), w[2]);
                    case "wait" -> {
                        for (int t = 0; t < Double.parseDouble(w[1]) * 20; t++) server.getScheduler().tick();
                    }
                    default -> server.dispatch(player(server, w[0]), rest);
                }
            } catch (RuntimeException e) {
                System.out.println("[console] " + line + ": " + e);
            }
        }
        server.disablePlugins();
    }

    private static Player player(Server server, String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }
}
