#!/usr/bin/env bash
# Puts the classes of each AAR in $1 (its classes.jar and libs/*.jar) into the folder $2,
# skipping the AARs that also stand in $3. Maven leaves AARs off the class path.
set -euo pipefail
src=$1 dest=$(realpath -m "$2") skip=${3:-}
mkdir -p "$dest"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    if [ -n "$skip" ] && [ -e "$skip/$(basename "$aar")" ]; then continue; fi
    rm -rf "$tmp"/* && (cd "$tmp" && jar xf "$aar")
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -e "$jar" ] && (cd "$dest" && jar xf "$jar")
    done
done
rm -f "$dest"/module-info.class
