#!/bin/bash
# Unpack AARs that maven-dependency-plugin copied (it cannot unpack type aar itself):
#   each AAR -> UNPACK_DIR/<name>/ (classes.jar, res/, R.txt, AndroidManifest.xml, jni/, libs/)
#   its classes.jar and libs/*.jar -> CLASSES_DIR (target/classes or target/test-classes), so javac,
#   kotlinc and surefire see them with no further class-path setting.
# usage: aar-prepare.sh JAR_TOOL AAR_FILES_DIR UNPACK_DIR CLASSES_DIR
set -euo pipefail
jar=$1; files=$2; unpack=$3; classes=$4
mkdir -p "$unpack" "$classes"
shopt -s nullglob
n=0
for aar in "$files"/*.aar; do
  name=$(basename "$aar" .aar)
  d="$unpack/$name"
  # re-unpack only when the AAR is newer than the last unpack
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && "$jar" xf "$aar")
    touch "$d/.unpacked"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && "$jar" xf "$j")
  done
  n=$((n+1))
done
rm -f "$classes/META-INF/MANIFEST.MF"
echo "aar-prepare: $n AARs from $files -> classes in $classes"
