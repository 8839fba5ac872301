// Stand-in for the Paper API: a player of the stand-in server. Keeps what it was sent and the last book it was
// shown, and prints both as "[<name>] <text>" with colour codes dropped.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender, Audience {

    private final UUID uuid = UUID.randomUUID();
    private final String name;
    public boolean online;
    public boolean op;
    public Location location;
    /** Strings as sent, components as plain text. */
    public final List<String> messages = new ArrayList<>();
    public ItemStack book;

    public Player(String name) {
        this.name = name;
    }

    public UUID getUniqueId()     { return uuid; }
    public String getName()       { return name; }
    public boolean isOnline()     { return online; }
    public Location getLocation() { return location; }
    public World getWorld()       { return location.getWorld(); }

    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    public void openBook(ItemStack book) {
        this.book = book;
        List<Component> pages = book.getItemMeta().pages();
        for (int i = 0; i < pages.size(); i++) {
            System.out.println("[" + name + "] book page " + (i + 1) + ": " + plain(pages.get(i)).replace('\n', ' '));
        }
    }

    public static String plain(Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }
}
