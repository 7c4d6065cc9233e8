/*
 * Each test starts a fresh console server through run, types join, op, chat and command lines,
 * then checks what each name received, counting by position in that name's list. The tests cover
 * /me, /roll, /try, /tell, the /chatsettings menu and its style, prefix, mute and notify settings,
 * local and shouted chat, and the join and quit notices. They also cover the config switches that
 * turn notices or chat handling off. Rows for the fixed names are wiped around each test, so only
 * the save-and-restart test carries state, and only between its own two runs.
 */
package net.dalritix.rpme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * One test a job, driven through the stand-in server's console.
 */
class JobsTest extends ServerTest {
    /**
     * PluginCommand prints this when /chatsettings has no executor or its executor returns false,
     * which is what the disable-chat test expects.
     */
    static final String USAGE = "/chatsettings [help | style [style] | prefix global|local [prefix] | mute true|false | notify true|false]";

    @Test
    void enableWritesTheConfigCreatesTheTableAndRegistersEveryCommand() throws Exception {
        // Dropping the table makes enabling the plug-in create it again, which tableExists then
        // checks at the end.
        try (Statement statement = database.getConnection().createStatement()) {
            statement.execute("DROP TABLE IF EXISTS `player_settings`");
        }
        // Five commands give only four non-player lines because /roll sends the console nothing
        // back.
        List<String> output = run("console /me", "console /roll", "console /tell", "console /try", "console /chatsettings");
        String nonPlayer = "Only a player can use this command.";
        assertEquals(List.of("RPme is enabled.", nonPlayer, nonPlayer, nonPlayer, nonPlayer), received(output, "console"));
        // The plug-in writes its default config into the test's own folder when none is there.
        assertTrue(Files.exists(folder.resolve("plugins/RPme/config.yml")));
        assertTrue(tableExists());
    }

    @Test
    void disableClosesTheDatabaseConnection() throws Exception {
        // MariaDB counts a client that went away without closing its connection.
        long before = abortedClients();
        // With no lines, run types only stop, so the plug-in is enabled and disabled once between
        // the two readings.
        run();
        assertEquals(before, abortedClients());
    }

    private long abortedClients() throws Exception {
        // The status query returns one row of name and value, so next() moves onto it and column 2
        // holds the count.
        try (Statement statement = database.getConnection().createStatement();
             ResultSet status = statement.executeQuery("SHOW GLOBAL STATUS LIKE 'Aborted_clients'")) {
            status.next();
            return status.getLong(2);
        }
    }

    @Test
    void meShowsTheActionToPlayersNearby() throws Exception {
        // Bob stands 5 blocks from Alex, within reach of /me.
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "Alex /me waves", "console /me waves");
        String me = "* Alex waves {* Alex waves | hover: What your character does.\\nClick to write your own. | click: SUGGEST_COMMAND /me }";
        // Alex's list starts with the notices for Alex and Bob, so the action is at index 2; Bob
        // saw only his own join, so it is at index 1 for him.
        assertEquals(me, received(output, "Alex").get(2));
        assertEquals(me, received(output, "Bob").get(1));
        assertEquals(List.of("RPme is enabled.", "Only a player can use this command."), received(output, "console"));
    }

    @Test
    void rollShowsOneNumberFromZeroTo99() throws Exception {
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "Alex /roll", "console /roll");
        String roll = received(output, "Alex").get(2);
        // (\d|[1-9]\d) accepts 0 to 99 without a leading zero; the doubled backslash before n
        // matches the literal \n that Player prints between hover lines.
        assertTrue(roll.matches("\\* Alex rolls (\\d|[1-9]\\d) \\(0-99\\) \\{.* \\| hover: A number from 0 to 99\\.\\\\nClick to roll yourself\\. \\| click: SUGGEST_COMMAND /roll}"), roll);
        assertEquals(roll, received(output, "Bob").get(1));
        assertEquals(List.of("RPme is enabled."), received(output, "console"));
    }

    @Test
    void tryShowsOneSharedOutcome() throws Exception {
        // Bob's line must equal Alex's, so the outcome is drawn once and shown to all, not drawn
        // again for each recipient.
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "Alex /try jump", "console /try jump");
        String attempt = received(output, "Alex").get(2);
        assertTrue(attempt.matches("\\* Alex tries to jump: (success|failure) \\{.* \\| hover: Success or failure is left to chance\\.\\\\nClick to try yourself\\. \\| click: SUGGEST_COMMAND /try }"), attempt);
        assertEquals(attempt, received(output, "Bob").get(1));
        assertEquals("Only a player can use this command.", received(output, "console").get(1));
    }

    @Test
    void tellReachesTheNamedPlayerAndTheSender() throws Exception {
        // Bob is in another world 500 blocks off, so /tell ignores distance and worlds; Cal stands
        // next to Alex and must get nothing but his join notice.
        List<String> output = run("join Alex world 0 64 0", "join Bob nether 500 64 0", "join Cal world 1 64 0",
                "Alex /tell Bob hi there", "Alex /tell Zed hi", "Alex /tell Bob", "console /tell Bob hi");
        String tell = "[Alex -> Bob] hi there {[Alex -> Bob] hi there | hover: A private message.\\nClick to answer. | click: SUGGEST_COMMAND /tell Alex }";
        // Alex's indices 3 to 5 follow three join notices: the message, the reply for a name not
        // online, and the usage for /tell with no message.
        assertEquals(List.of(tell, "Zed is not online.", "/tell <player> <message>"), received(output, "Alex").subList(3, 6));
        assertEquals(tell, received(output, "Bob").get(2));
        assertEquals(List.of("[+] Cal"), received(output, "Cal"));
        assertEquals("Only a player can use this command.", received(output, "console").get(1));
    }

    @Test
    void chatSettingsShowsTheMenu() throws Exception {
        // Alex needs op for /chatsettings; the bare command and help must both print the same five
        // lines, one of them empty.
        List<String> output = run("join Alex world 0 64 0", "op Alex", "Alex /chatsettings", "Alex /chatsettings help", "console /chatsettings");
        List<String> menu = List.of(
                "Join and quit notices: [On] [Off] {[On]  | hover: Show when players join and quit. | click: RUN_COMMAND /chatsettings notify true} {[Off] | hover: Hide when players join and quit. | click: RUN_COMMAND /chatsettings notify false}",
                "Global chat: [On] [Off] {[On]  | hover: Show and send shouted messages. | click: RUN_COMMAND /chatsettings mute true} {[Off] | hover: Hide shouted messages. | click: RUN_COMMAND /chatsettings mute false}",
                "",
                "Chat prefix: [Global] [Local] {[Global]  | hover: Change the prefix of shouted messages. | click: SUGGEST_COMMAND /chatsettings prefix global &6[G]} {[Local] | hover: Change the prefix of local messages. | click: SUGGEST_COMMAND /chatsettings prefix local &7[L]}",
                "Chat style: [Change] {[Change] | hover: Change how messages look to you.\\n%PLAYER% and %MESSAGE% are filled in. | click: SUGGEST_COMMAND /chatsettings style &f%PLAYER%&7: &f%MESSAGE%}");
        List<String> alex = received(output, "Alex");
        // Index 0 is Alex's join notice, so the first menu fills 1 to 5 and the help menu 6 to 10.
        assertEquals(menu, alex.subList(1, 6));
        assertEquals(menu, alex.subList(6, 11));
        assertEquals("Only a player can use this command.", received(output, "console").get(1));
    }

    @Test
    void styleChangesHowChatLooksToThatPlayer() throws Exception {
        // The &b is stripped by run; style with no argument goes back to %PLAYER%: %MESSAGE%, as
        // the second change line shows.
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "op Alex",
                "Alex /chatsettings style &b%PLAYER% says %MESSAGE%", "Bob hi", "Alex /chatsettings style", "Bob bye");
        assertEquals(List.of("Chat style changed from %PLAYER%: %MESSAGE% to %PLAYER% says %MESSAGE%", "[L] Bob says hi",
                "Chat style changed from %PLAYER% says %MESSAGE% to %PLAYER%: %MESSAGE%", "[L] Bob: bye"), received(output, "Alex").subList(2, 6));
        // Bob never changed his style, so he sees his own lines in the default look: the style
        // applies only to the player who set it.
        assertEquals(List.of("[L] Bob: hi", "[L] Bob: bye"), received(output, "Bob").subList(1, 3));
    }

    @Test
    void prefixChangesTheGlobalOrLocalPrefix() throws Exception {
        // prefix with a scope but no text goes back to the default, and prefix with no scope sends
        // Alex nothing, since the expected lines follow one another.
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "op Alex",
                "Alex /chatsettings prefix local &a[Near]", "Alex /chatsettings prefix global", "Alex /chatsettings prefix", "Bob hi");
        // Each prefix is stored with a trailing space; here the default global prefix is set
        // again, hence from [G] to [G].
        assertEquals(List.of("Local prefix changed from [L] to [Near] ", "Global prefix changed from [G] to [G] ", "[Near] Bob: hi"),
                received(output, "Alex").subList(2, 5));
        // Bob still sees [L], so the local prefix belongs to Alex alone.
        assertEquals("[L] Bob: hi", received(output, "Bob").get(1));
    }

    @Test
    void muteTurnsGlobalChatOnAndOff() throws Exception {
        // The leading ! makes a line a shout; with mute false Alex must not receive Bob's !one.
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "op Alex",
                "Alex /chatsettings mute false", "Bob !one", "Alex /chatsettings mute true", "Bob !two");
        assertEquals(List.of("Global chat is off.", "Global chat is on.", "[G] Bob: two"), received(output, "Alex").subList(2, 5));
    }

    @Test
    void notifyTurnsJoinAndQuitNoticesOnAndOff() throws Exception {
        // Bob's join falls while notices are off and his quit while they are on, so Alex gets
        // exactly these four lines.
        List<String> output = run("join Alex world 0 64 0", "op Alex", "Alex /chatsettings notify false", "join Bob world 5 64 0",
                "Alex /chatsettings notify true", "quit Bob");
        assertEquals(List.of("[+] Alex", "Join and quit notices are off.", "Join and quit notices are on.", "[-] Bob"), received(output, "Alex"));
    }

    @Test
    void localChatReachesOnlyPlayersNearby() throws Exception {
        // Bob at 5 blocks hears Alex, Cal at 50 and Dan in the nether don't; the % in 100% sure
        // checks that chat text can't break the two-argument chat format.
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "join Cal world 50 64 0", "join Dan nether 0 64 0", "Alex hello",
                "Alex 100% sure");
        assertEquals("[L] Alex: hello", received(output, "Alex").get(4));
        // Bob's indices 0 to 2 are the join notices for Bob, Cal and Dan.
        assertEquals(List.of("[L] Alex: hello", "[L] Alex: 100% sure"), received(output, "Bob").subList(3, 5));
        assertEquals(List.of("[+] Cal", "[+] Dan"), received(output, "Cal"));
        assertEquals(List.of("[+] Dan"), received(output, "Dan"));
    }

    @Test
    void shoutReachesEveryoneWithGlobalChatOn() throws Exception {
        // Bob in the nether 500 blocks away still hears shouts until he turns global chat off.
        List<String> output = run("join Alex world 0 64 0", "join Bob nether 500 64 0", "op Bob", "Alex !hey all",
                "Alex !100% sure", "Bob /chatsettings mute false", "Alex !again", "Bob !me too");
        assertEquals(List.of("[G] Alex: hey all", "[G] Alex: 100% sure", "[G] Alex: again"), received(output, "Alex").subList(2, 5));
        // Five lines means two join notices and three shouts, so Bob's !me too reached nobody once
        // his global chat was off.
        assertEquals(5, received(output, "Alex").size());
        assertEquals(List.of("[G] Alex: hey all", "[G] Alex: 100% sure", "Global chat is off.",
                "Your global chat is off: /chatsettings mute true turns it on."), received(output, "Bob").subList(1, 5));
    }

    @Test
    void joinSendsTheNoticeInsteadOfTheServersLine() throws Exception {
        // No joined-the-game lines appear, and Bob never sees the notice for Alex, who joined
        // before him.
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0");
        assertEquals(List.of("[+] Alex", "[+] Bob"), received(output, "Alex"));
        assertEquals(List.of("[+] Bob"), received(output, "Bob"));
    }

    @Test
    void noNoticesAndNoNotifyRowWhenTheConfigTurnsThemOff() throws Exception {
        // Written before run, so the plug-in reads this config; every other key falls back to its
        // defaults.
        writeConfig("JOIN_AND_QUIT_MESSAGES_DISABLE: true\n");
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "quit Bob", "op Alex", "Alex /chatsettings");
        List<String> alex = received(output, "Alex");
        // Four lines: the menu without its notices row, and no join or quit notices.
        assertEquals(4, alex.size());
        assertTrue(alex.get(0).startsWith("Global chat: "), alex.get(0));
        assertEquals(List.of(), received(output, "Bob"));
    }

    @Test
    void quitSendsTheNoticeAndSavesTheSettingsForTheNextJoinAndRestart() throws Exception {
        // Each setting is changed before the quits; only rows are wiped between tests, so the
        // second run inside this test still sees what Alex's quit saved.
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "op Alex",
                "Alex /chatsettings style %PLAYER% > %MESSAGE%", "Alex /chatsettings prefix local (near)", "Alex /chatsettings prefix global (all)",
                "Alex /chatsettings mute false", "Alex /chatsettings notify false", "quit Bob",
                "quit Alex", "join Alex world 0 64 0", "join Bob world 5 64 0", "Alex hi", "Bob !hey");
        assertEquals(List.of("(near) Alex > hi"), received(output, "Alex").subList(7, 8));
        assertEquals(8, received(output, "Alex").size());
        // Bob kept the defaults and sees Alex's line in the default style.
        assertEquals(List.of("[+] Bob", "[-] Bob", "[+] Bob", "[L] Alex: hi", "[G] Bob: hey"), received(output, "Bob"));

        // A new server process, so style, prefixes, mute and notify come back from the table; with
        // notify still off Alex gets no join notices.
        output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "op Alex", "Alex hi", "Alex !yo", "Alex /chatsettings mute true", "Alex !yo");
        assertEquals(List.of("(near) Alex > hi", "Your global chat is off: /chatsettings mute true turns it on.", "Global chat is on.", "(all) Alex > yo"),
                received(output, "Alex"));
    }

    @Test
    void chatFeaturesOffLeaveChatAndNoticesToTheServer() throws Exception {
        // With disable-chat the server's own join, chat and quit lines come through, and
        // /chatsettings prints only its usage.
        writeConfig("options:\n  disable-chat: true\n");
        List<String> output = run("join Alex world 0 64 0", "join Bob world 5 64 0", "Alex /chatsettings", "Alex hello", "quit Bob");
        assertEquals(List.of("Alex joined the game", "Bob joined the game", USAGE, "<Alex> hello", "Bob left the game"), received(output, "Alex"));
        assertEquals(List.of("Bob joined the game", "<Alex> hello"), received(output, "Bob"));
    }
}
