/*
 * Each test starts a fresh server over a temporary folder, with the skill service registered and
 * the plugin enabled, and joins Alice, Bob and Carol in "world" at x 0, 5 and 10. Tests act only
 * as the host would, through typed lines, events, scheduler ticks and the services manager. Most
 * checks compare a player's last message with the configured text for a key, so they follow edits
 * to messages.yml. The party helper makes Alice the leader and adds members in argument order,
 * which several tests rely on.
 */
package de.branotor.progressionparty;

import de.branotor.progressionapi.party.PartyApi;
import de.branotor.progressionapi.skill.ProgressionSkillApi;
import de.branotor.progressionapi.skill.SkillService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Console;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs the plugin as the stand-in server loads it from plugin.yml: players join, type commands, earn XP and
 * quit, and time passes by ticks.
 */
class PartyPluginTest {

    @TempDir File dir;
    Server server;
    SkillService skills;
    Player alice, bob, carol;

    @BeforeEach
    void start() throws Exception {
        // Each call builds a new Server, which also replaces the server that the static Bukkit
        // accessors return, so no party or invite carries over between tests.
        server = Console.start(dir);
        // The cast holds because Console.start registers a SkillService instance; the test needs
        // it for addXp and getXp, which the interface lacks.
        skills = (SkillService) server.getServicesManager().load(ProgressionSkillApi.class);
        // The spacing matters: Bob is 5 blocks from Alice and Carol 10, so a radius of 6 around
        // Alice reaches Bob but not Carol.
        alice = join("Alice", "world", 0);
        bob = join("Bob", "world", 5);
        carol = join("Carol", "world", 10);
    }

    Player join(String name, String world, double x) { return server.join(name, new Location(new World(world), x, 0, 0)); }
    void run(Player p, String line)                 { server.dispatch(p, line); }
    /**
     * Throws on a player who has no messages yet, since index -1 is out of range.
     */
    String last(Player p)                           { return p.messages.get(p.messages.size() - 1); }
    /**
     * Looked up on every call, so after the plugin is disabled it returns null instead of a stale
     * service.
     */
    PartyApi api()                                  { return server.getServicesManager().load(PartyApi.class); }
    boolean inParty(Player p)                       { return api().isInParty(p.getUniqueId()); }
    /**
     * Fails on a player whose book was never opened, because p.book is then null.
     */
    List<String> pages(Player p)                    { return p.book.getItemMeta().pages().stream().map(Player::plain).toList(); }

    void ticks(int n) {
        // One tick per call; at 20 ticks per second, 600 ticks are 30 seconds.
        for (int i = 0; i < n; i++) server.getScheduler().tick();
    }

    String msg(String key, String... player) {
        String m = Main.getInstance().config().getMsg(key);
        // Only the first optional argument is used, and it replaces every %player% in the message.
        return player.length > 0 ? m.replace("%player%", player[0]) : m;
    }

    /** The player types the line and the last thing they get is that message. */
    void expect(Player p, String line, String key, String... player) {
        run(p, line);
        // The typed line is the assertion message, so a failure names the command.
        assertEquals(msg(key, player), last(p), line);
    }

    /** Alice invites each player, who accepts. */
    void party(Player... members) {
        for (Player m : members) {
            // Each invite is accepted before the next one is sent, so members join in argument
            // order.
            run(alice, "/pparty invite " + m.getName());
            run(m, "/pparty accept");
        }
    }

    /** Writes a file into the data folder and has Alice, as op, reload. */
    void reloadWith(String file, String yaml) throws IOException {
        // The data folder already exists here because enabling the plugin wrote config.yml and
        // messages.yml into it.
        Files.writeString(new File(dir, "plugins/ProgressionParty/" + file).toPath(), yaml);
        // Alice stays op for the rest of the test.
        alice.op = true;
        run(alice, "/pparty reload");
    }

    @Test
    void enableWritesFilesAndRegistersApiStopUnregisters() {
        assertTrue(new File(dir, "plugins/ProgressionParty/config.yml").isFile());
        assertTrue(new File(dir, "plugins/ProgressionParty/messages.yml").isFile());
        assertNotNull(api());
        server.disablePlugins();
        assertNull(api());
    }

    @Test
    void bookHasMembersPageInPartyAndLeaderActions() {
        run(alice, "/pparty");
        // Outside a party the book has two pages, the second offering to create one.
        assertEquals(2, pages(alice).size());
        assertTrue(pages(alice).get(1).contains("[Party erstellen]"));
        party(bob);
        // Alice reopens her book so that it is rebuilt now that she leads a party.
        run(alice, "/pparty");
        run(bob, "/pparty");
        assertEquals(3, pages(bob).size());
        assertTrue(pages(bob).get(2).contains("★ Alice"));
        assertTrue(pages(alice).get(1).contains("[Party auflösen]"));
        assertFalse(pages(bob).get(1).contains("[Party auflösen]"));
    }

    @Test
    void createOpensBookAndRefusesSecondParty() {
        expect(alice, "/pparty create", "party-created");
        assertEquals(3, pages(alice).size());
        expect(alice, "/pparty create", "already-in-party");
    }

    @Test
    void inviteCreatesPartyAndSendsClickableInvite() {
        // The lower-case name still finds Bob, because the server looks players up by lower-cased
        // name.
        expect(alice, "/pparty invite bob", "invite-sent", "Bob");
        assertEquals("[Annehmen] [Ablehnen]", last(bob));
        assertTrue(inParty(alice));
    }

    @Test
    void inviteErrors() {
        expect(alice, "/pparty invite", "usage-invite");
        expect(alice, "/pparty invite Zed", "player-not-found", "Zed");
        expect(alice, "/pparty invite Alice", "invite-self");
        run(alice, "/pparty invite Bob");
        expect(alice, "/pparty invite Bob", "invite-already-sent", "Bob");
        run(carol, "/pparty create");
        expect(alice, "/pparty invite Carol", "target-in-party", "Carol");
        run(bob, "/pparty accept");
        expect(bob, "/pparty invite Carol", "not-leader");
    }

    @Test
    void sizeLimitCountsLeaderAtInviteAndAgainAtAccept() throws IOException {
        // With a limit of 2, both invites go out while Alice is alone (size 1); Bob's accept
        // brings the size to 2, so Carol's accept and a fresh invite to her are both refused.
        reloadWith("config.yml", "party:\n  max-size: 2\n");
        run(alice, "/pparty invite Bob");
        run(alice, "/pparty invite Carol");
        run(bob, "/pparty accept");
        expect(carol, "/pparty accept", "party-full");
        expect(alice, "/pparty invite Carol", "party-full");
    }

    @Test
    void inviteExpiresAfterTimeout() {
        run(alice, "/pparty invite Bob");
        // 599 ticks leave the invite one tick short of expiring; the next tick is the 600th.
        ticks(30 * 20 - 1);
        assertEquals("[Annehmen] [Ablehnen]", last(bob));
        ticks(1);
        assertEquals(msg("invite-expired"), last(bob));
        assertEquals(msg("invite-expired-inviter", "Bob"), last(alice));
        expect(bob, "/pparty accept", "no-invite");
    }

    @Test
    void acceptTellsEveryMember() {
        party(bob, carol);
        // Carol's join is the last event, so all three members end on the same message.
        for (Player p : List.of(alice, bob, carol)) assertEquals(msg("party-joined", "Carol"), last(p));
        expect(carol, "/pparty accept", "no-invite");
    }

    @Test
    void acceptAfterInvitersPartyIsGone() {
        run(alice, "/pparty invite Bob");
        // Alice's party was made by the invite and holds only her, so she can disband it at once.
        run(alice, "/pparty disband");
        expect(bob, "/pparty accept", "party-no-longer-exists");
        assertFalse(inParty(bob));
    }

    @Test
    void denyDropsInvite() {
        run(alice, "/pparty invite Bob");
        expect(bob, "/pparty deny", "invite-denied");
        expect(bob, "/pparty deny", "no-invite");
        expect(bob, "/pparty accept", "no-invite");
    }

    @Test
    void leavingLeaderHandsOnAndLastMemberIsDisbanded() {
        party(bob, carol);
        expect(alice, "/pparty leave", "you-left-party");
        assertEquals(msg("party-left", "Alice"), last(bob));
        // Bob joined first, so he leads now.
        expect(bob, "/pparty invite Alice", "invite-sent", "Alice");
        // Carol's leaving leaves Bob alone, which dissolves the party.
        run(carol, "/pparty leave");
        assertEquals(msg("party-disbanded"), last(bob));
        assertFalse(inParty(bob));
        expect(carol, "/pparty leave", "not-in-party");
    }

    @Test
    void disbandByLeaderOnly() {
        party(bob);
        expect(bob, "/pparty disband", "not-leader");
        expect(carol, "/pparty disband", "not-in-party");
        expect(alice, "/pparty disband", "party-disbanded");
        assertEquals(msg("party-disbanded"), last(bob));
        assertFalse(inParty(bob));
    }

    @Test
    void kickRemovesMemberAndDisbandsPartyOfOne() {
        // Dave is online but never joins, to test kicking a non-member.
        Player dave = join("Dave", "world", 0);
        party(bob, carol);
        expect(alice, "/pparty kick", "usage-kick");
        expect(alice, "/pparty kick Zed", "player-not-found", "Zed");
        expect(alice, "/pparty kick Alice", "kick-self");
        expect(alice, "/pparty kick Dave", "not-in-your-party", "Dave");
        expect(alice, "/pparty kick Bob", "player-kicked", "Bob");
        assertEquals(msg("you-were-kicked"), last(bob));
        assertEquals(msg("party-left", "Bob"), last(carol));
        run(alice, "/pparty kick Carol");
        // Checked with contains, since further messages may follow the disband notice.
        assertTrue(alice.messages.contains(msg("party-disbanded")));
        assertFalse(inParty(alice) || inParty(bob) || inParty(carol) || inParty(dave));
    }

    @Test
    void transferHandsTheLead() {
        party(bob);
        expect(alice, "/pparty transfer", "usage-transfer");
        expect(alice, "/pparty transfer Carol", "not-in-your-party", "Carol");
        expect(alice, "/pparty transfer Bob", "leader-transferred", "Bob");
        assertEquals(msg("leader-transferred", "Bob"), last(bob));
        expect(alice, "/pparty disband", "not-leader");
    }

    @Test
    void listShowsMembersLeaderAndSize() {
        party(bob);
        run(bob, "/pparty info");
        // Leader first with a star, then members, then the size against the default limit of 5.
        assertEquals(List.of("§6★ Alice §7(Anführer)", "§7• Bob", "§7Größe: §f2§7/§f5"),
                bob.messages.subList(bob.messages.size() - 3, bob.messages.size()));
        expect(carol, "/pparty list", "not-in-party");
    }

    @Test
    void reloadNeedsPermissionAndRereadsBothFiles() throws IOException {
        expect(alice, "/pparty reload", "no-permission");
        // Written without a reload of its own; the reload that follows must reread config.yml too,
        // or the limit would stay at its default.
        Files.writeString(new File(dir, "plugins/ProgressionParty/config.yml").toPath(), "party:\n  max-size: 1\n");
        reloadWith("messages.yml", "party-full: \"&cVoll & aus\"\n");
        // A key missing from the edited messages.yml gives a placeholder naming it.
        assertEquals("§c[Party] Nachricht nicht gefunden: reloaded", last(alice));
        run(alice, "/pparty invite Bob");
        // With max-size 1 Alice alone fills her new party; every & becomes §, including one not
        // followed by a colour code.
        assertEquals("§cVoll § aus", last(alice));
    }

    @Test
    void unknownSubcommandHelpsAndConsoleIsRefused() {
        run(alice, "/pparty foo");
        // Joining sends nothing, so the help text is all ten messages Alice has received.
        assertEquals(10, alice.messages.size());
        assertEquals("§6§l── /pparty Befehle ──", alice.messages.get(0));
        List<String> said = new ArrayList<>();
        // A sender that is not a Player, even with every permission, is refused.
        server.dispatch(new CommandSender() {
            @Override public void sendMessage(String m)          { said.add(m); }
            @Override public boolean hasPermission(String perm) { return true; }
        }, "/pparty");
        assertEquals(List.of("§cNur für Spieler."), said);
    }

    @Test
    void tabCompletesSubcommandsAndNamesByPrefix() {
        assertTrue(server.tabComplete(alice, "/pparty ").containsAll(List.of("create", "invite", "kick", "transfer")));
        // Only Bob matches the prefix "b", regardless of case.
        assertEquals(List.of("Bob"), server.tabComplete(alice, "/pparty kick b"));
        assertEquals(List.of(), server.tabComplete(alice, "/pparty list "));
    }

    @Test
    void xpSharedOnlyWithNearbyMembersInSameWorldWithSkill() {
        Player dave = join("Dave", "world", 100);
        Player eve = join("Eve", "nether", 0);
        // Carol is near but has no skill, Dave is in the same world 100 blocks away, and Eve is in
        // another world.
        party(bob, carol, dave, eve);
        // Alice's first XP finds nobody skilled; Bob's gives Alice 0.75.
        for (Player p : List.of(alice, bob, dave, eve)) skills.addXp(p, 1, "mining");
        // Bob's share is 100 × 0.75 = 75, taking him from 1 to 76.
        skills.addXp(alice, 100, "mining");
        // Bob alone is near, in the world and skilled; his share is not shared back.
        assertEquals(List.of(101.75, 76.0, 0.0, 1.0, 1.0),
                List.of(alice, bob, carol, dave, eve).stream().map(p -> skills.getXp(p, "mining")).toList());
        // With the service unregistered, the plugin finds no skill API and shares nothing, though
        // addXp on the held instance still fires the event.
        server.getServicesManager().unregister(ProgressionSkillApi.class, skills);
        skills.addXp(alice, 100, "mining");
        assertEquals(76.0, skills.getXp(bob, "mining"));
    }

    @Test
    void quitDropsInvitesAndDissolvesAllOfflineParty() {
        Player dave = join("Dave", "world", 0);
        party(bob);
        run(alice, "/pparty invite Carol");
        // Dave's invite also makes Dave a party, so Alice's quit must drop invites she received as
        // well as those she sent.
        run(dave, "/pparty invite Alice");
        server.quit(alice);
        expect(carol, "/pparty accept", "no-invite");
        // The server hands back the same Player object, so alice still refers to her.
        join("Alice", "world", 0);
        expect(alice, "/pparty accept", "no-invite");
        server.quit(alice);
        // Bob is still online, so Alice's quit does not dissolve the party.
        ticks(5);
        assertTrue(inParty(bob));
        server.quit(bob);
        // The party survives four ticks after its last member goes offline and ends on the fifth.
        ticks(4);
        assertTrue(inParty(bob));
        ticks(1);
        assertFalse(inParty(bob) || inParty(alice));
    }

    boolean click(String key, EquipmentSlot hand) {
        Entity npc = new Entity();
        // The entity is tagged under the plugin's namespace with the given key; the test reads the
        // return value as whether the plugin cancelled the interaction.
        npc.getPersistentDataContainer().set(new NamespacedKey("progressionparty", key), PersistentDataType.BYTE, (byte) 1);
        PlayerInteractEntityEvent e = new PlayerInteractEntityEvent(alice, npc, hand);
        server.getPluginManager().callEvent(e);
        return e.isCancelled();
    }

    @Test
    void npcOpensBookOnMainHandOnly() {
        assertFalse(click("other", EquipmentSlot.HAND));
        // An off-hand click with the right tag is ignored, leaving no book open.
        assertFalse(click("party_npc", EquipmentSlot.OFF_HAND));
        assertNull(alice.book);
        assertTrue(click("party_npc", EquipmentSlot.HAND));
        assertEquals(2, pages(alice).size());
    }

    @Test
    void partyApiReflectsLiveParties() {
        PartyApi api = api();
        assertEquals(List.of(), api.getOnlinePartyMembers(alice.getUniqueId()));
        party(bob, carol);
        assertTrue(api.isInParty(carol.getUniqueId()));
        assertTrue(api.getPartyId(alice.getUniqueId()).isPresent());
        assertEquals(api.getPartyId(alice.getUniqueId()), api.getPartyId(carol.getUniqueId()));
        // Online members come back in join order, whichever member is asked.
        assertEquals(List.of(alice, bob, carol), api.getOnlinePartyMembers(bob.getUniqueId()));
        // Alice counts herself at distance 0; Bob at 5 is within 6, Carol at 10 is not.
        assertEquals(List.of(alice, bob), api.getNearbyPartyMembers(alice, 6));
    }
}
