#!/usr/bin/env bash
# Starts the MariaDB server that stands in for the project's MySQL servers, idempotently:
# installs Debian's mariadb-server if missing, starts it, creates both databases from the schema
# files shipped under src/main/resources/sql and the account that DBConnection names.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  (service mariadb start || service mysql start) >/dev/null 2>&1 || true
  if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    nohup mysqld_safe --user=mysql >/dev/null 2>&1 &
  fi
  for i in $(seq 1 60); do
    mariadb-admin ping --silent >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb-admin ping --silent

mariadb < src/main/resources/sql/articles_data_2.sql
mariadb < src/main/resources/sql/mygo.sql
mariadb <<'SQL'
CREATE USER IF NOT EXISTS 'dbuser'@'localhost' IDENTIFIED BY '<PASSWORD>';
CREATE USER IF NOT EXISTS 'dbuser'@'127.0.0.1' IDENTIFIED BY '<PASSWORD>';
GRANT ALL PRIVILEGES ON articles_data_2.* TO 'dbuser'@'localhost', 'dbuser'@'127.0.0.1';
GRANT ALL PRIVILEGES ON mygo.* TO 'dbuser'@'localhost', 'dbuser'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "database ready"
