#!/usr/bin/env bash
# Builds the app and runs its tests against the backend stand-in, which it starts and stops.
cd "$(dirname "$0")/.."
bash stubs/parse-server/start.sh || exit 1
mvn -B test "$@"
rc=$?
bash stubs/parse-server/stop.sh
exit $rc
