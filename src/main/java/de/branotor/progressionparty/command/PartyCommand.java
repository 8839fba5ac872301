/*
 * Implements the /pparty command for players only. With no arguments it opens the book GUI.
 * Otherwise the first argument picks a subcommand, matched case-insensitively, and anything
 * unknown shows the help text. Each subcommand checks membership and leadership through the party
 * manager, sends configured messages looked up by key with %player% replaced, and changes state
 * through the party or invite manager. An invite registers with the invite manager and sends
 * clickable buttons that run /pparty accept or deny. Accept then finds the party through the
 * inviter's current membership. Tab completion offers the subcommands and online player names.
 */
package de.branotor.progressionparty.command;

import de.branotor.progressionparty.Main;
import de.branotor.progressionparty.party.PartyData;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PartyCommand implements CommandExecutor, TabCompleter {

    private final Main plugin;

    public PartyCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders get a hardcoded rejection. The pattern variable p
        // is the player for the rest of the method.
        if (!(sender instanceof Player p)) {
            sender.sendMessage("§cNur für Spieler.");
            return true;
        }

        if (args.length == 0) {
            plugin.bookGui().open(p);
            return true;
        }

        // "list" and "info" share one handler.
        switch (args[0].toLowerCase()) {
            case "create"   -> cmdCreate(p);
            case "invite"   -> cmdInvite(p, args);
            case "accept"   -> cmdAccept(p);
            case "deny"     -> cmdDeny(p);
            case "leave"    -> cmdLeave(p);
            case "disband"  -> cmdDisband(p);
            case "kick"     -> cmdKick(p, args);
            case "transfer" -> cmdTransfer(p, args);
            case "list", "info" -> cmdList(p);
            case "reload" -> {
                // Reload is the only branch here that checks a permission.
                if (!p.hasPermission("progressionparty.admin")) {
                    p.sendMessage(plugin.config().getMsg("no-permission"));
                    return true;
                }
                plugin.config().reload();
                p.sendMessage(plugin.config().getMsg("reloaded"));
            }
            default -> sendHelp(p);
        }
        // Always returns true, so Bukkit never prints the command's usage string, not even after
        // the help text.
        return true;
    }

    // ─── /pparty create ──────────────────────────────────────────────────────

    private void cmdCreate(Player p) {
        // A player may belong to at most one party, so creation is refused while the player is
        // already a member.
        if (plugin.partyManager().isInParty(p.getUniqueId())) {
            p.sendMessage(plugin.config().getMsg("already-in-party"));
            return;
        }
        PartyData party = plugin.partyManager().createParty(p);
        // createParty can return null, which is reported as a failed creation.
        if (party == null) {
            p.sendMessage(plugin.config().getMsg("create-failed"));
            return;
        }
        p.sendMessage(plugin.config().getMsg("party-created"));
        plugin.bookGui().open(p);
    }

    // ─── /pparty invite <Spieler> ────────────────────────────────────────────

    private void cmdInvite(Player p, String[] args) {
        // Bei Bedarf zuerst Party erstellen
        if (!plugin.partyManager().isInParty(p.getUniqueId())) {
            // The result is not checked. If creation fails, the lookup below finds no party and
            // the player gets not-in-party.
            plugin.partyManager().createParty(p);
        }

        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(p.getUniqueId());
        if (partyOpt.isEmpty()) { p.sendMessage(plugin.config().getMsg("not-in-party")); return; }

        PartyData party = partyOpt.get();
        if (!party.isLeader(p.getUniqueId())) { p.sendMessage(plugin.config().getMsg("not-leader")); return; }
        // The capacity check comes before the argument check, so a leader of a full party gets
        // party-full even without naming a target.
        if (party.getSize() >= plugin.config().getMaxSize()) { p.sendMessage(plugin.config().getMsg("party-full")); return; }
        if (args.length < 2) { p.sendMessage(plugin.config().getMsg("usage-invite")); return; }

        Player target = Bukkit.getPlayer(args[1]);
        // Rejects names that resolve to no online player. The typed name, not a resolved one, is
        // put into the message.
        if (target == null || !target.isOnline()) {
            p.sendMessage(plugin.config().getMsg("player-not-found").replace("%player%", args[1]));
            return;
        }
        if (target.equals(p)) { p.sendMessage(plugin.config().getMsg("invite-self")); return; }
        // Invites go only to players without a party, matching the one-party rule in cmdCreate.
        if (plugin.partyManager().isInParty(target.getUniqueId())) {
            p.sendMessage(plugin.config().getMsg("target-in-party").replace("%player%", target.getName()));
            return;
        }

        boolean sent = plugin.inviteManager().invite(p, target);
        // A false result from the invite manager is reported as an invite already sent to this
        // target.
        if (!sent) {
            p.sendMessage(plugin.config().getMsg("invite-already-sent").replace("%player%", target.getName()));
            return;
        }

        p.sendMessage(plugin.config().getMsg("invite-sent").replace("%player%", target.getName()));
        // The clickable buttons are sent only after the invite was registered.
        sendClickableInvite(target, p.getName());
    }

    // ─── /pparty accept ──────────────────────────────────────────────────────

    private void cmdAccept(Player p) {
        // The pre-check separates "never invited" from the case below, where accept returns null
        // and the invite is reported as expired.
        if (!plugin.inviteManager().hasPendingInvite(p.getUniqueId())) {
            p.sendMessage(plugin.config().getMsg("no-invite"));
            return;
        }

        UUID inviterUuid = plugin.inviteManager().accept(p.getUniqueId());
        if (inviterUuid == null) {
            p.sendMessage(plugin.config().getMsg("invite-expired"));
            return;
        }

        // The party is found through the inviter's current membership. If the inviter has left or
        // the party was disbanded since the invite, the player is told it no longer exists.
        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(inviterUuid);
        if (partyOpt.isEmpty()) {
            p.sendMessage(plugin.config().getMsg("party-no-longer-exists"));
            return;
        }

        // Capacity is checked again here through addPlayer's result, because the party may have
        // filled up after the invite was sent. This method sends a message only when the add
        // fails.
        boolean added = plugin.partyManager().addPlayer(partyOpt.get().getPartyId(), p);
        if (!added) {
            p.sendMessage(plugin.config().getMsg("party-full"));
        }
    }

    // ─── /pparty deny ────────────────────────────────────────────────────────

    private void cmdDeny(Player p) {
        if (!plugin.inviteManager().hasPendingInvite(p.getUniqueId())) {
            p.sendMessage(plugin.config().getMsg("no-invite"));
            return;
        }
        plugin.inviteManager().deny(p.getUniqueId());
        p.sendMessage(plugin.config().getMsg("invite-denied"));
    }

    // ─── /pparty leave ───────────────────────────────────────────────────────

    private void cmdLeave(Player p) {
        if (!plugin.partyManager().isInParty(p.getUniqueId())) {
            p.sendMessage(plugin.config().getMsg("not-in-party"));
            return;
        }
        // removePlayer takes the Player object, not a party id. The confirmation is sent after the
        // removal.
        plugin.partyManager().removePlayer(p);
        p.sendMessage(plugin.config().getMsg("you-left-party"));
    }

    // ─── /pparty disband ─────────────────────────────────────────────────────

    private void cmdDisband(Player p) {
        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(p.getUniqueId());
        if (partyOpt.isEmpty()) { p.sendMessage(plugin.config().getMsg("not-in-party")); return; }
        if (!partyOpt.get().isLeader(p.getUniqueId())) { p.sendMessage(plugin.config().getMsg("not-leader")); return; }
        // Only the leader may disband. This method sends no message of its own after disbanding.
        plugin.partyManager().disbandParty(partyOpt.get().getPartyId());
    }

    // ─── /pparty kick <Spieler> ──────────────────────────────────────────────

    private void cmdKick(Player p, String[] args) {
        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(p.getUniqueId());
        if (partyOpt.isEmpty()) { p.sendMessage(plugin.config().getMsg("not-in-party")); return; }
        if (!partyOpt.get().isLeader(p.getUniqueId())) { p.sendMessage(plugin.config().getMsg("not-leader")); return; }
        if (args.length < 2) { p.sendMessage(plugin.config().getMsg("usage-kick")); return; }

        Player target = Bukkit.getPlayer(args[1]);
        // Unlike invite, there is no isOnline check, only a null check.
        if (target == null) {
            p.sendMessage(plugin.config().getMsg("player-not-found").replace("%player%", args[1]));
            return;
        }
        if (target.equals(p)) { p.sendMessage(plugin.config().getMsg("kick-self")); return; }
        // Membership is checked against the leader's own party, so members of other parties cannot
        // be kicked.
        if (!partyOpt.get().isMember(target.getUniqueId())) {
            p.sendMessage(plugin.config().getMsg("not-in-your-party").replace("%player%", target.getName()));
            return;
        }

        // The target is removed before the kick messages go out.
        plugin.partyManager().removePlayer(target);
        target.sendMessage(plugin.config().getMsg("you-were-kicked"));
        p.sendMessage(plugin.config().getMsg("player-kicked").replace("%player%", target.getName()));
    }

    // ─── /pparty transfer <Spieler> ──────────────────────────────────────────

    private void cmdTransfer(Player p, String[] args) {
        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(p.getUniqueId());
        if (partyOpt.isEmpty()) { p.sendMessage(plugin.config().getMsg("not-in-party")); return; }
        if (!partyOpt.get().isLeader(p.getUniqueId())) { p.sendMessage(plugin.config().getMsg("not-leader")); return; }
        if (args.length < 2) { p.sendMessage(plugin.config().getMsg("usage-transfer")); return; }

        Player target = Bukkit.getPlayer(args[1]);
        // An unknown name and a non-member get the same message, which echoes the raw argument.
        if (target == null || !partyOpt.get().isMember(target.getUniqueId())) {
            p.sendMessage(plugin.config().getMsg("not-in-your-party").replace("%player%", args[1]));
            return;
        }

        plugin.partyManager().transferLeader(partyOpt.get().getPartyId(), target.getUniqueId());
        String msg = plugin.config().getMsg("leader-transferred").replace("%player%", target.getName());
        // The notice goes to the online members of the PartyData fetched before the transfer,
        // through that same object.
        partyOpt.get().getOnlineMembers().forEach(m -> m.sendMessage(msg));
    }

    // ─── /pparty list ────────────────────────────────────────────────────────

    private void cmdList(Player p) {
        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(p.getUniqueId());
        if (partyOpt.isEmpty()) { p.sendMessage(plugin.config().getMsg("not-in-party")); return; }
        PartyData party = partyOpt.get();
        p.sendMessage("§6§l── Party Mitglieder ──");
        // Only online members are listed, with the leader marked by a star. The size line below
        // uses getSize, so its count can differ from the number of names shown.
        for (Player m : party.getOnlineMembers()) {
            boolean leader = party.isLeader(m.getUniqueId());
            p.sendMessage((leader ? "§6★ " : "§7• ") + m.getName() + (leader ? " §7(Anführer)" : ""));
        }
        p.sendMessage("§7Größe: §f" + party.getSize() + "§7/§f" + plugin.config().getMaxSize());
    }

    // ─── Hilfsmethoden ────────────────────────────────────────────────────────

    private void sendClickableInvite(Player target, String inviterName) {
        // Two plain text lines come first. The real buttons follow as one Adventure component.
        target.sendMessage("§6§l[Party-Einladung] §r§e" + inviterName + " §7hat dich in seine Party eingeladen!");
        target.sendMessage("§a[Annehmen]§r §7klicken oder §f/pparty accept");

        // ClickEvent.runCommand makes the client run /pparty accept when the text is clicked. The
        // hover text explains the button.
        TextComponent accept = Component.text("[Annehmen]", NamedTextColor.GREEN)
            .clickEvent(ClickEvent.runCommand("/pparty accept"))
            .hoverEvent(HoverEvent.showText(Component.text("Party annehmen")));

        TextComponent deny = Component.text(" [Ablehnen]", NamedTextColor.RED)
            .clickEvent(ClickEvent.runCommand("/pparty deny"))
            .hoverEvent(HoverEvent.showText(Component.text("Party ablehnen")));

        // Appending deny to accept puts both buttons on one line, and the leading space in "
        // [Ablehnen]" separates them.
        target.sendMessage(accept.append(deny));
    }

    /**
     * A fixed help text, shown for unknown subcommands.
     */
    private void sendHelp(Player p) {
        p.sendMessage("§6§l── /pparty Befehle ──");
        p.sendMessage("§e/pparty §7- Party-Menü öffnen");
        p.sendMessage("§e/pparty create §7- Party erstellen");
        p.sendMessage("§e/pparty invite <Spieler> §7- Einladen");
        p.sendMessage("§e/pparty accept/deny §7- Einladung");
        p.sendMessage("§e/pparty leave §7- Party verlassen");
        p.sendMessage("§e/pparty disband §7- Party auflösen (Anführer)");
        p.sendMessage("§e/pparty kick <Spieler> §7- Rauswerfen (Anführer)");
        p.sendMessage("§e/pparty transfer <Spieler> §7- Führung abgeben");
        p.sendMessage("§e/pparty list §7- Mitgliederliste");
    }

    // ─── Tab-Vervollständigung ────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // The subcommand list is returned unfiltered; unlike the name suggestions, it ignores what
        // has been typed so far.
        if (args.length == 1) {
            return Arrays.asList("create", "invite", "accept", "deny", "leave", "disband",
                                 "kick", "transfer", "list", "info");
        }
        // Player-name suggestions apply only to the three subcommands that take a player argument.
        // The typed prefix is matched case-insensitively; for example, "al" matches "Alex".
        if (args.length == 2 && (args[0].equalsIgnoreCase("invite")
                || args[0].equalsIgnoreCase("kick") || args[0].equalsIgnoreCase("transfer"))) {
            return Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase()))
                .toList();
        }
        // No suggestions for any other position or subcommand.
        return List.of();
    }
}
