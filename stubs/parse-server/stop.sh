#!/bin/bash
# Stand-in for the app's Parse backend: stops the parse-server that start.sh started (by its PID).
cd "$(dirname "$0")"
if [ -f server.pid ]; then
  PID="$(cat server.pid)"
  if grep -qa index.js "/proc/$PID/cmdline" 2>/dev/null && kill "$PID"; then
    for i in $(seq 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.5; done
  fi
  rm -f server.pid
fi
exit 0
