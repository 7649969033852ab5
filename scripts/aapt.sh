#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and makes R for the app and its libraries with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-x
rm -rf "$out"
mkdir -p "$out" target/classes target/generated-sources/r
res=()
pkgs=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$out/$name"
  if [ -f "$out/$name/classes.jar" ]; then
    # exit code 11: the jar holds nothing but META-INF
    unzip -q -o "$out/$name/classes.jar" -d target/classes -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  if [ -d "$out/$name/res" ] && [ -n "$(ls -A "$out/$name/res")" ]; then
    res+=(-S "$out/$name/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -1)")
  fi
done
# The project's own library packages that use R.
pkgs+=(com.dorvatec.arlib com.dorvatec.downloadlib com.teldenix.pdf_catalogue)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$extra" \
  -A src/main/assets -F target/resources.ap_
