package net.dalritix.rpme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on, through the stand-in server's console.
 */
class RulesTest extends ServerTest {
    /**
     * Bea at 8 blocks, Cal at 10 and Dan at 15 stand at the edges of /try (64), /me and local chat
     * (100) and /roll (225); Eve at 16 is beyond them all; Fay stands on the sender's spot in
     * another world.
     */
    @Test
    void radiusReachesItsEdgeButNotBeyondNorAnotherWorld() throws Exception {
        List<String> output = run("join Alex world 0 64 0", "join Bob world 8 64 0", "join Cal world 0 64 10", "join Dan world 0 79 0",
                "join Eve world 16 64 0", "join Fay nether 0 64 0", "Alex /try it", "Alex /me acts", "Alex talks", "Alex /roll");
        List<String> heard = List.of("* Alex tries", "* Alex acts", "[L] Alex: talks", "* Alex rolls");
        assertEquals(heard, firstWords(output, "Bob"));
        assertEquals(heard.subList(1, 4), firstWords(output, "Cal"));
        assertEquals(heard.subList(3, 4), firstWords(output, "Dan"));
        assertEquals(List.of(), firstWords(output, "Eve"));
        assertEquals(List.of(), firstWords(output, "Fay"));
    }

    /**
     * What the player received apart from join notices, cut after its third word.
     */
    private static List<String> firstWords(List<String> output, String name) {
        return received(output, name).stream().filter(line -> !line.startsWith("[+]"))
                .map(line -> String.join(" ", List.of(line.split(" ")).subList(0, 3))).toList();
    }

    @Test
    void otherWordsThanTrueOrFalseLeaveMuteAndNotifyAlone() throws Exception {
        List<String> output = run("join Alex world 0 64 0", "op Alex", "Alex /chatsettings mute maybe", "Alex /chatsettings notify 1",
                "join Bob world 5 64 0", "Bob !hey");
        assertEquals(List.of("[+] Alex", "[+] Bob", "[G] Bob: hey"), received(output, "Alex"));
    }

    @Test
    void chatSettingsNeedThePermission() throws Exception {
        List<String> output = run("join Alex world 0 64 0", "Alex /chatsettings", "Alex /chatsettings mute false", "Alex !hey");
        String lackPerms = "You may not change your chat settings.";
        assertEquals(List.of("[+] Alex", lackPerms, lackPerms, "[G] Alex: hey"), received(output, "Alex"));
    }
}
