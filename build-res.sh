#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): unpacks the AARs that Maven copied to $1/aar and
# $1/test-aar, makes R and resources.ap_ with aapt, and puts the AARs' classes on the class paths.
set -e
t=$1
res=(); pkgs=()
for a in "$t"/aar/*.aar "$t"/test-aar/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
done
for d in "$t"/aar/*/; do
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$t/generated-sources/r" "$t/classes" "$t/test-classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
for j in "$t"/aar/*/classes.jar; do (cd "$t/classes" && jar xf "$j"); done
for j in "$t"/test-aar/*/classes.jar; do (cd "$t/test-classes" && jar xf "$j"); done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
