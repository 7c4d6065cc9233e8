/*
 * Checks Localization on a configuration holding only the key lines and no defaults: an absent key
 * yields the error text with its path even when arguments are given, and getList fills each line's
 * %s with the next argument in turn.
 */
package net.dalritix.rpme.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class LocalizationTest {
    private final Localization localization = new Localization(new FileConfiguration(Map.of("lines", List.of("&aa %s", "b %s")), null));

    @Test
    void aMissingKeyGivesTheErrorTextWithItsPath() {
        assertEquals("§cNot found for key: commands.none", localization.getMessage("commands.none"));
        assertEquals("§cNot found for key: commands.none", localization.getMessage("commands.none", "Alex"));
    }

    @Test
    void aListSpreadsItsArgumentsAcrossItsLines() {
        assertEquals(List.of("&aa 1", "b 2"), localization.getList("lines", 1, 2));
    }
}
