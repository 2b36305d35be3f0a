#!/usr/bin/env bash
# Unpacks every AAR that aars.txt lists (written by dependency:build-classpath) to target/aars/NAME/,
# copies its classes.jar and libs/*.jar into target/classes, and records its package name for aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aars classes && mkdir -p aars classes
{ tr ':' '\n' < aars.txt; echo; } | while read -r aar; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=aars/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d classes -x "META-INF/*"
    unzip -qo "$jar" "META-INF/*.kotlin_module" -d classes 2>/dev/null || true
  done
  perl -ne 'print "$1\n" if /package="([^"]+)"/' "$dir/AndroidManifest.xml" | head -n 1 > "$dir/package.txt"
done
