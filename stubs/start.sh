#!/usr/bin/env bash
# Starts the program: the stand-ins, then the launcher activity under Robolectric (AppLauncher), which follows
# each screen, prints its texts and writes its picture to target/screens/. LAUNCH_SECONDS sets how long it runs.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/services.sh start
trap 'bash stubs/services.sh stop' EXIT
rm -rf target/screens
mvn ${MVN_OFFLINE:-} -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.seconds="${LAUNCH_SECONDS:-20}" \
  -DtrimStackTrace=false -Dsurefire.useFile=false
