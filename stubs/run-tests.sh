#!/usr/bin/env bash
# Builds the app and runs its tests, with the backend stand-in and prosody running for them.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/services.sh start
trap 'bash stubs/services.sh stop' EXIT
mvn ${MVN_OFFLINE:-} -B test "$@"
