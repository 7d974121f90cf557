#!/usr/bin/env bash
# Unpacks each AAR that libs/pom.xml copied to target/aar-files into target/aars/NAME, and its
# classes.jar (and libs/*.jar) into target/classes.
set -euo pipefail
target=$1
# Unpack anew whenever this script changes.
stamp=$(md5sum "$0" | cut -d' ' -f1)
if [ "$(cat "$target/aars/.stamp" 2>/dev/null)" != "$stamp" ]; then rm -rf "$target/aars"; fi
mkdir -p "$target/aars" "$target/classes"
echo "$stamp" > "$target/aars/.stamp"
for f in "$target"/aar-files/*.aar; do
  d=$target/aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -x "META-INF/*.MF" "META-INF/*.SF" "META-INF/*.RSA" "META-INF/*.DSA" -d "$target/classes"; fi
  done
done
