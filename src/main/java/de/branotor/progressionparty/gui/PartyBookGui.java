/*
 * Builds a written book on the fly as the party menu and opens it for one player without putting
 * it in any inventory. The player's party is looked up once and passed to each page builder. Each
 * builder chooses its content by whether that lookup found a party and whether the player leads
 * it. Clickable lines either run a party command at once or, where a player name is needed, only
 * put the command into the chat box.
 */
package de.branotor.progressionparty.gui;

import de.branotor.progressionparty.Main;
import de.branotor.progressionparty.party.PartyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Erstellt ein temporäres Written Book als Party-Menü.
 * Seite 1: Party-Übersicht
 * Seite 2: Aktions-Buttons (Click-Events)
 * Seite 3: Mitgliederliste (wenn in Party)
 */
public class PartyBookGui {

    private final Main plugin;

    public PartyBookGui(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Page 1 shows status and page 2 shows actions. A third page with members is added only when
     * the player is in a party, so a player without one gets a two-page book.
     */
    public void open(Player player) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setTitle("Party");
        meta.setAuthor("Progression");

        List<Component> pages = new ArrayList<>();
        // Empty when the player has no party mapping, or when the mapping points at a party that
        // no longer exists.
        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(player.getUniqueId());

        pages.add(buildPage1(player, partyOpt));
        pages.add(buildPage2(player, partyOpt));
        partyOpt.ifPresent(party -> pages.add(buildPage3(party)));

        // getItemMeta hands out a copy, so setItemMeta is needed before openBook for the title and
        // pages to show.
        meta.pages(pages);
        book.setItemMeta(meta);
        player.openBook(book);
    }

    private Component buildPage1(Player player, Optional<PartyData> partyOpt) {
        Component page = Component.text("── Party ──\n", NamedTextColor.GOLD, TextDecoration.BOLD);

        if (partyOpt.isEmpty()) {
            page = page
                    .append(Component.text("\nDu bist in\nkeiner Party.\n\n", NamedTextColor.GRAY))
                    .append(Component.text("Erstelle eine\nParty oder\nnimm eine\nEinladung an.", NamedTextColor.DARK_GRAY));
        } else {
            PartyData party = partyOpt.get();
            // For a member, page 1 shows the role and the fill level against the configured
            // maximum. For example, 3 members with max-size 5 reads as 3/5.
            boolean isLeader = party.isLeader(player.getUniqueId());
            page = page
                    .append(Component.text("\nStatus: ", NamedTextColor.GRAY))
                    .append(Component.text("Aktiv\n", NamedTextColor.GREEN))
                    .append(Component.text("Rolle: ", NamedTextColor.GRAY))
                    .append(Component.text(isLeader ? "Anführer" : "Mitglied", isLeader ? NamedTextColor.GOLD : NamedTextColor.WHITE))
                    .append(Component.text("\nGröße: ", NamedTextColor.GRAY))
                    .append(Component.text(party.getSize() + "/" + plugin.config().getMaxSize() + "\n\n", NamedTextColor.WHITE))
                    .append(Component.text("→ Seite 2 für\nAktionen", NamedTextColor.DARK_GRAY));
        }
        return page;
    }

    /**
     * Players without a party get create, accept and deny as direct commands. Accept and deny are
     * shown whether or not an invite is pending.
     */
    private Component buildPage2(Player player, Optional<PartyData> partyOpt) {
        Component page = Component.text("── Aktionen ──\n\n", NamedTextColor.GOLD, TextDecoration.BOLD);

        if (partyOpt.isEmpty()) {
            // Buttons für Spieler ohne Party
            page = page
                    .append(Component.text("[Party erstellen]\n", NamedTextColor.GREEN)
                            .clickEvent(ClickEvent.runCommand("/pparty create")))
                    .append(Component.text("\nOder:\n", NamedTextColor.GRAY))
                    .append(Component.text("/pparty invite\n<Spieler>\n", NamedTextColor.DARK_GRAY))
                    .append(Component.text("\nEinladung:\n", NamedTextColor.GRAY))
                    .append(Component.text("[Annehmen]\n", NamedTextColor.GREEN)
                            .clickEvent(ClickEvent.runCommand("/pparty accept")))
                    .append(Component.text("[Ablehnen]", NamedTextColor.RED)
                            .clickEvent(ClickEvent.runCommand("/pparty deny")));
        } else {
            PartyData party = partyOpt.get();
            boolean isLeader = party.isLeader(player.getUniqueId());
            // Invite uses suggestCommand, so the player types the target name after the prefilled
            // text. Leave runs at once.
            page = page
                    .append(Component.text("[Jemanden einladen]\n", NamedTextColor.GREEN)
                            .clickEvent(ClickEvent.suggestCommand("/pparty invite ")))
                    .append(Component.newline())
                    .append(Component.text("[Party verlassen]\n", NamedTextColor.RED)
                            .clickEvent(ClickEvent.runCommand("/pparty leave")));

            // Disband, transfer and kick appear only for the leader. Transfer and kick are
            // suggested rather than run because they need a name.
            if (isLeader) {
                page = page
                        .append(Component.newline())
                        .append(Component.text("[Party auflösen]\n", NamedTextColor.DARK_RED)
                                .clickEvent(ClickEvent.runCommand("/pparty disband")))
                        .append(Component.text("[Führung abgeben]\n", NamedTextColor.YELLOW)
                                .clickEvent(ClickEvent.suggestCommand("/pparty transfer ")))
                        .append(Component.text("[Spieler kicken]", NamedTextColor.GOLD)
                                .clickEvent(ClickEvent.suggestCommand("/pparty kick ")));
            }
        }
        return page;
    }

    private Component buildPage3(PartyData party) {
        Component page = Component.text("── Mitglieder ──\n\n", NamedTextColor.GOLD, TextDecoration.BOLD);
        // Only members currently online are listed, in the order getOnlineMembers returns them.
        // The leader gets a gold star and everyone else a grey bullet.
        for (Player online : party.getOnlineMembers()) {
            boolean isLeader = party.isLeader(online.getUniqueId());
            Component prefix = isLeader ? Component.text("★ ", NamedTextColor.GOLD) : Component.text("• ", NamedTextColor.GRAY);
            page = page.append(prefix).append(Component.text(online.getName() + "\n", isLeader ? NamedTextColor.GOLD : NamedTextColor.WHITE));
        }
        return page;
    }
}
