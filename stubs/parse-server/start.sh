#!/bin/bash
# Stand-in for the app's Parse backend: starts parse-server on a fresh local PostgreSQL database
# "flix" and seeds demo data. Run as root; usage: stubs/parse-server/start.sh (PORT may override 1337).
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-1337}"
URL="http://localhost:$PORT/parse"

if [ ! -x /usr/lib/postgresql/15/bin/postgres ] || ! command -v curl >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql curl
fi
pg_ctlcluster 15 main start >/dev/null 2>&1 || pg_ctlcluster 15 main status >/dev/null

./stop.sh
psql_() { (cd / && su postgres -c "PGOPTIONS=--client-min-messages=warning psql -tAq -v ON_ERROR_STOP=1 -c \"$1\""); }
if [ -z "$(psql_ "SELECT 1 FROM pg_roles WHERE rolname='flix'")" ]; then
  psql_ "CREATE ROLE flix LOGIN PASSWORD 'flix'"
fi
psql_ "DROP DATABASE IF EXISTS flix WITH (FORCE)"
psql_ "CREATE DATABASE flix OWNER flix"

if [ ! -d node_modules ] || [ package-lock.json -nt node_modules ]; then
  npm ci --no-audit --no-fund
  touch node_modules
fi

PORT="$PORT" nohup node index.js >server.log 2>&1 &
echo $! >server.pid
for i in $(seq 60); do
  if curl -s "$URL/health" | grep -q '"ok"'; then break; fi
  if [ "$i" = 60 ] || ! kill -0 "$(cat server.pid)" 2>/dev/null; then
    echo "parse-server did not start; see $(pwd)/server.log" >&2
    ./stop.sh
    exit 1
  fi
  sleep 1
done

# Demo data through the REST API with the master key.
post() {
  curl -sf -X POST "$URL/classes/$1" -H 'X-Parse-Application-Id: flix' \
    -H 'X-Parse-Master-Key: flix-master' -H 'Content-Type: application/json' -d "$2" >/dev/null || { echo "seeding $1 failed" >&2; exit 1; }
}
PUB='"ACL":{"*":{"read":true}}'
END=$(( ($(date +%s) + 86400) * 1000 ))
ROUND=2
for g in Tier_1 Tier_4; do
  if [ $g = Tier_1 ]; then C="United States"; P='$'; else C=India; P='₹'; fi
  post Tournament "{\"Game\":\"Piano\",\"Group\":\"$g\",\"Round\":$ROUND,\"End\":$END,\"Prize\":\"${P}100 prize pool\",\"Winners\":10,\"Redirect\":false,$PUB}"
  post Tournament "{\"Game\":\"Slot\",\"Group\":\"$g\",\"Round\":$ROUND,\"End\":$END,\"Prize\":\"${P}50 prize pool\",\"Winners\":10,\"Redirect\":false,$PUB}"
  for game in Paino_ Slot_; do
    post Ranks "{\"Game\":\"$game$g\",\"Rank\":\"1st\",\"Prize\":40,$PUB}"
    post Ranks "{\"Game\":\"$game$g\",\"Rank\":\"2nd\",\"Prize\":20,$PUB}"
    post Ranks "{\"Game\":\"$game$g\",\"Rank\":\"3rd\",\"Prize\":10,$PUB}"
    post Ranks "{\"Game\":\"$game$g\",\"Rank\":\"4th - 10th\",\"Prize\":5,$PUB}"
  done
  for n in 1 2 3; do
    NAME="Demo${g#Tier_}$n"; ID="demo${g#Tier_}$n"
    post Leaderboard "{\"Name\":\"$NAME\",\"Country\":\"$C\",\"Balance\":$(((4 - n) * 400)),\"User\":\"$ID\",$PUB}"
    for game in Piano Slot; do
      ROW="\"Name\":\"$NAME\",\"Country\":\"$C\",\"User\":\"$ID\",\"Group\":\"$g\""
      post Game_$game "{$ROW,\"Score\":$(((4 - n) * 150)),\"Round\":$ROUND,$PUB}"
      post Winner_$game "{$ROW,\"Score\":$(((4 - n) * 120)),\"Round\":$((ROUND - 1)),\"Prize\":$((80 >> n)),$PUB}"
    done
  done
done
echo "parse-server stand-in ready at $URL (pid $(cat server.pid), log $(pwd)/server.log)"
