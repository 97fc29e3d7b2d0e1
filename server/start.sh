#!/bin/sh
# Starts PostgreSQL 15 (127.0.0.1:5433) and parse-server (127.0.0.1:1337/parse); all data under server/data.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
DATA="$DIR/data"
PGDATA="$DATA/pg"
SOCK="$DATA/run"
PGBIN=${PGBIN:-/usr/lib/postgresql/15/bin}
PORT=5433
mkdir -p "$DATA" "$SOCK"
cd "$DATA"
if [ "$(id -u)" = 0 ]; then
  id postgres >/dev/null 2>&1 || useradd -r -M postgres
  as_pg() { runuser -u postgres -- "$@"; }
  chown postgres "$SOCK"
  # The postgres user must be able to reach server/data, wherever the checkout lies.
  d="$DATA"; while [ "$d" != / ]; do d=$(dirname "$d"); runuser -u postgres -- test -x "$d" || chmod o+x "$d"; done
else
  as_pg() { "$@"; }
fi
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA"
  [ "$(id -u)" = 0 ] && chown postgres "$PGDATA"
  as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 --no-locale >"$DATA/initdb.log"
fi
if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/postgres.log" -w start \
    -o "-p $PORT -c listen_addresses=127.0.0.1 -c unix_socket_directories=$SOCK"
fi
sql() { as_pg "$PGBIN/psql" -h "$SOCK" -p $PORT -U postgres -d postgres -tAq -c "$1"; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'iseeu'")" = 1 ] || sql "CREATE ROLE iseeu LOGIN"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname = 'iseeu'")" = 1 ] || sql "CREATE DATABASE iseeu OWNER iseeu"

[ -d "$DIR/node_modules" ] || (cd "$DIR" && npm ci --no-audit --no-fund)
if ! { [ -f "$DATA/parse.pid" ] && kill -0 "$(cat "$DATA/parse.pid")" 2>/dev/null; }; then
  nohup node "$DIR/index.js" </dev/null >>"$DATA/parse.log" 2>&1 &
  echo $! >"$DATA/parse.pid"
fi
i=0
until curl -fs http://127.0.0.1:1337/parse/health | grep -q '"ok"'; do
  i=$((i + 1))
  if [ $i -ge 60 ] || ! kill -0 "$(cat "$DATA/parse.pid")" 2>/dev/null; then
    echo "parse-server did not start; see $DATA/parse.log" >&2
    tail -20 "$DATA/parse.log" >&2
    exit 1
  fi
  sleep 1
done
echo "parse-server is up at http://127.0.0.1:1337/parse"
