#!/bin/sh
# Stops what start.sh started: the parse-server node process and the PostgreSQL server in server/data/pg.
DIR=$(cd "$(dirname "$0")" && pwd)
DATA="$DIR/data"
PGBIN=${PGBIN:-/usr/lib/postgresql/15/bin}
if [ -f "$DATA/parse.pid" ]; then
  PID=$(cat "$DATA/parse.pid")
  kill "$PID" 2>/dev/null
  i=0
  while kill -0 "$PID" 2>/dev/null && [ $i -lt 20 ]; do sleep 0.5; i=$((i + 1)); done
  rm -f "$DATA/parse.pid"
fi
if [ -f "$DATA/pg/PG_VERSION" ]; then
  cd "$DATA"
  if [ "$(id -u)" = 0 ]; then
    runuser -u postgres -- "$PGBIN/pg_ctl" -D "$DATA/pg" status >/dev/null 2>&1 &&
      runuser -u postgres -- "$PGBIN/pg_ctl" -D "$DATA/pg" -w stop -m fast
  else
    "$PGBIN/pg_ctl" -D "$DATA/pg" status >/dev/null 2>&1 && "$PGBIN/pg_ctl" -D "$DATA/pg" -w stop -m fast
  fi
fi
exit 0
