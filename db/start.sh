#!/usr/bin/env bash
# Avvia il server PostgreSQL locale, crea il database e l'utente indicati in
# OSADB.properties e carica lo schema. Si puo' eseguire piu' volte.
set -e
cd "$(dirname "$0")/.."

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
VER=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$VER *main " || pg_createcluster "$VER" main
pg_ctlcluster "$VER" main status >/dev/null || pg_ctlcluster "$VER" main start

AS_PG=""
[ "$(id -u)" = 0 ] && AS_PG="runuser -u postgres --"

URL=$(sed -n 's/^CigSicurezza\.JDBCUrl=//p' OSADB.properties)
DB=$(echo "$URL" | sed 's|^[^?]*/\([^/?]*\).*|\1|')
DBUSER=$(echo "$URL" | sed 's/.*[?&]user=\([^&]*\).*/\1/')
DBPASSWORD=$(echo "$URL" | sed 's/.*[?&]password=\([^&]*\).*/\1/')

$AS_PG psql -qtAc "SELECT 1 FROM pg_roles WHERE rolname = '$DBUSER'" | grep -q 1 \
    || $AS_PG psql -qc "CREATE USER $DBUSER PASSWORD '$DBPASSWORD'"
$AS_PG psql -qtAc "SELECT 1 FROM pg_database WHERE datname = '$DB'" | grep -q 1 \
    || $AS_PG createdb -O "$DBUSER" "$DB"
PGPASSWORD="$DBPASSWORD" PGOPTIONS="-c client_min_messages=warning" psql -q -h localhost -U "$DBUSER" -d "$DB" -v ON_ERROR_STOP=1 -f db/schema.sql
