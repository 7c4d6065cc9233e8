/*
 * Holds the MySQL connection settings, each read once from the localization config when the enum
 * first initializes, so RPme and its localization must exist then.
 */
package net.dalritix.rpme.util;

import net.dalritix.rpme.RPme;

public enum ConnectionConstants {
    DOMAIN(RPme.getInstance().getLocalization().getMessage("options.mysql.domain")),
    USER(RPme.getInstance().getLocalization().getMessage("options.mysql.user")),
    PASSWORD(RPme.getInstance().getLocalization().getMessage("options.mysql.password")),
    DATABASE(RPme.getInstance().getLocalization().getMessage("options.mysql.database"));

    private final String value;

    ConnectionConstants(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
