#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a class path): their classes go to
# target/classes (test-only ones to target/test-classes); then aapt makes R and the resource
# package from the app's manifest and res/ and each AAR's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=() packages=()
unpack() { # aar, classes folder
    local name; name=$(basename "$1" .aar)
    local dir="$t/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in "$t"/aar-files/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/classes"; done
test_res=("${res_args[@]}") res_args=()
for aar in "$t"/test-aar-files/*.aar; do
    [ -f "$aar" ] && [ ! -f "$t/aar-files/$(basename "$aar")" ] && unpack "$aar" "$t/test-classes"
done
res_args=("${test_res[@]}")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$extra" -F "$t/resources.ap_"
