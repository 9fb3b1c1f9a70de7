#!/bin/bash
# Unpacks each AAR that Maven copied into target/aars, puts its classes on the class path
# (target/classes) and links the app's resources with every AAR's resources through aapt.
# AARs that only the tests use (target/test-aars) go to target/test-classes.
# Usage: aapt.sh <target dir> <resource apk to write>
set -e
target=$1
apk=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] && continue
  (cd "$target/test-classes" && unzip -p "$aar" classes.jar > "$target/test-aar-classes.jar" && unzip -qo "$target/test-aar-classes.jar" -x 'META-INF/*' 2>/dev/null || true)
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  -F "$apk" \
  ${extra:+--extra-packages "$extra"}
