#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes go to the class output) and links the
# resources with Debian's aapt: R.java for the app package, for every AAR package and for
# `unnamed`, and target/resources.ap_ for Robolectric.
set -euo pipefail
basedir="$1"
target="$basedir/target"
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$basedir/src/main/res")
packages=()

unpack() {
    local aar="$1" classes="$2" work
    work="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$work"
    mkdir -p "$work" "$classes"
    unzip -q -o "$aar" -d "$work"
    for jar in "$work/classes.jar" "$work"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$classes"
        fi
    done
    UNPACKED="$work"
}

for aar in "$target"/aars/*.aar; do
    unpack "$aar" "$target/classes"
    if [ -d "$UNPACKED/res" ] && [ -n "$(ls -A "$UNPACKED/res")" ]; then
        # This aapt rejects the short <id name="x"/> form.
        find "$UNPACKED/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
        res_args+=(-S "$UNPACKED/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$UNPACKED/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

if [ -d "$target/test-aars" ]; then
    for aar in "$target"/test-aars/*.aar; do
        unpack "$aar" "$target/test-classes"
    done
fi

asset_args=()
if [ -d "$basedir/src/main/assets" ]; then
    asset_args=(-A "$basedir/src/main/assets")
fi

mkdir -p "$target/generated-sources/r"
extra="$(IFS=:; echo "${packages[*]}"):unnamed"
aapt package -f -m --auto-add-overlay -M "$basedir/src/main/AndroidManifest.xml" "${res_args[@]}" \
    "${asset_args[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
