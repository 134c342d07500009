#!/bin/bash
# Called by the build (pom.xml) with the target folder and Android's framework-res.apk, after the
# AARs have been copied into <target>/aars. It unpacks them, puts every AAR's classes into one folder,
# <target>/aar-classes, and links the app's res with the AARs' res with aapt: R.java for the app
# and for each library package with resources into <target>/generated-sources/r, and the linked
# resources, as Robolectric reads them, into <target>/resources.ap_.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)

rm -rf "$target/aar-classes" "$target/generated-sources/r" "$target/aar-unpacked"
mkdir -p "$target/aar-classes" "$target/generated-sources/r" "$target/aar-unpacked"
res=(-S "$base/src/main/res")
packages=()
for file in "$target"/aars/*.aar; do
    aar="$target/aar-unpacked/$(basename "$file" .aar)/"
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$target/aar-classes"
        fi
    done
    # AndroidX 1.0 (brought by Firebase) repeats the support library's resources in clashing
    # formats: its classes get R from the support library's resources.
    if [ -d "$aar"res ] && [[ $(basename "$aar") != androidx.* ]]; then
        res+=(-S "$aar"res)
    fi
    if [ -s "$aar"R.txt ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
