#!/bin/bash
# Installs and starts PostgreSQL (Debian's package) when needed, creates the wframe database and
# its user, and loads config/etc/init.sql. Run as root; the tests and the example use this database.
set -e
cd "$(dirname "$0")/.."

if ! command -v pg_ctlcluster >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi

VER=$(ls /usr/lib/postgresql | sort -n | tail -1)
if ! pg_lsclusters -h | grep -q "^$VER main "; then
    pg_createcluster "$VER" main
fi
pg_ctlcluster "$VER" main status >/dev/null 2>&1 || pg_ctlcluster "$VER" main start

pg() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtA $*"; }
if [ "$(pg "-c \"select 1 from pg_roles where rolname='wframe'\"")" != "1" ]; then
    pg "-c \"create user wframe password 'wframe'\""
fi
if [ "$(pg "-c \"select 1 from pg_database where datname='wframe'\"")" != "1" ]; then
    pg "-c \"create database wframe owner wframe\""
fi
PGOPTIONS="-c client_min_messages=warning" PGPASSWORD=wframe psql -v ON_ERROR_STOP=1 -q -h 127.0.0.1 -U wframe -d wframe -f config/etc/init.sql
