#!/usr/bin/env bash
# Starts the backend, then the app in its host: Robolectric launches the manifest's launcher activity.
set -euo pipefail
cd "$(dirname "$0")/.."
bash server/start.sh
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
