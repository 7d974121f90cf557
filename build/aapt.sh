#!/usr/bin/env bash
# Compiles src/main/res with every unpacked AAR's res/ (Debian's aapt, against Debian's
# framework-res.apk) into target/resources.ap_, writes the R classes of the app's package, of each
# package in build/r-packages.txt and of each AAR's package, and R2 copies where the code asks for
# them. Pins the ids that the code holds as numbers (build/public-ids.py). Also writes
# Robolectric's test_config.properties pointing at the result.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
aars=$top/libs/target/aars
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
pub=$target/generated-res
rm -rf "$pub"
res_args=(-S "$pub" -S "$top/src/main/res")
pkgs=$(grep -v '^#' "$top/build/r-packages.txt" | tr '\n' ':')
for d in "$aars"/*/; do
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then res_args+=(-A "$d/assets"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then pkgs="$pkgs$p:"; fi
done
python3 "$top/build/public-ids.py" "$top/src/main/java" "$pub" "$top/src/main/res" "$aars"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "${pkgs%:}"
# Butter Knife style R2 classes: the same ids under the name R2.
for p in com.yahoo.canvass com.quatador.mobile.ads.sponsoredmoments; do
  d=$gen/${p//.//}
  if [ -f "$d/R.java" ]; then sed 's/public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"; fi
done
mkdir -p "$target/generated-test-resources/com/android/tools"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quatador.flamingo
PROPS
