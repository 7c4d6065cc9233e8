#!/usr/bin/env bash
# Stand-in set-up, not part of the plug-in: installs Debian's MariaDB when it is missing, starts it
# and creates the database and user that options.mysql in src/main/resources/config.yml names.
# Running it again is harmless.
set -eu
if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS rpme;
    CREATE USER IF NOT EXISTS 'rpme'@'localhost' IDENTIFIED BY 'rpme';
    GRANT ALL PRIVILEGES ON rpme.* TO 'rpme'@'localhost';"
