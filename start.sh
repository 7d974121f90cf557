#!/usr/bin/env bash
# Builds the app and starts it under Robolectric (its host here), with the backend stand-in running:
# FlamingoApplication, then the launcher activity, or what the first argument names: a deep link
# (e.g. a URI of the app's deep links) or an activity class (e.g. .main.MainActivity), with
# key=value string extras after it. Options -D... go to the build: -Dflamingo.signedIn=false starts
# without the backend stand-in's user signed in (a fresh start), -Dflamingo.tab=news (home, shop,
# profile) then chooses that bottom tab, -Dflamingo.wait=SECONDS waits longer before the picture. Saves a picture of the screen to screen.png (or $SCREENSHOT)
# and prints what it opened.
set -euo pipefail
# The picture's path is taken from where the command is run; the build runs at the project's top.
picture=$(realpath -m "${SCREENSHOT:-$(dirname "$0")/screen.png}")
cd "$(dirname "$0")"
options=()
args=()
for a in "$@"; do
  case "$a" in -D*) options+=("$a") ;; *) args+=("$a") ;; esac
done
open=${args[0]:-}
extras=$(IFS=";"; echo "${args[*]:1}")
status=0
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dflamingo.open="$open" -Dflamingo.extras="$extras" -Dflamingo.screenshot="$picture" ${options[@]+"${options[@]}"} || status=$?
cat app/target/surefire-reports/com.quatador.flamingo.AppStart-output.txt 2>/dev/null | grep -v '^\[Robolectric\] WARN' || true
exit $status
