#!/usr/bin/env bash
# Installs MariaDB from Debian if it is missing, starts it without systemd, gives root@localhost
# the password of the code's connection strings and loads the schema.
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	setsid /usr/sbin/mariadbd --user=mysql >/tmp/mariadbd.log 2>&1 < /dev/null &
	for i in $(seq 60); do
		mariadb-admin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb -uroot -e "ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('<DB_PASSWORD>')"
mariadb -uroot < schema.sql
echo "MariaDB is up on localhost:3306"
