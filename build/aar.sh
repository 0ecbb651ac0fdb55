#!/usr/bin/env bash
# Puts the AAR dependencies on the class paths and makes R: Maven can't read an AAR itself.
# Each AAR that maven-dependency-plugin copied to target/aar/main (compile scope) is unpacked into
# target/classes, the others of target/aar/test into target/test-classes; then aapt links the
# app's resources with theirs into target/resources.ap_ and writes R for each package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
while IFS= read -r aar; do
  rel=${aar#$t/aar/*/}
  if [[ $aar == $t/aar/test/* ]]; then
    [ -f "$t/aar/main/$rel" ] && continue
    out=$t/test-classes
  else
    out=$t/classes
  fi
  x=$t/aar/x/$(basename "$aar" .aar)
  mkdir -p "$x"
  unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [[ $out == "$t/classes" ]]; then
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res+=(-S "$x/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done < <(find "$t/aar/main" "$t/aar/test" -name '*.aar' | sort)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
