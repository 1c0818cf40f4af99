#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aar-files, adds their classes to
# target/classes and runs aapt over the app's and the libraries' resources to make R and
# target/resources.ap_ (read by Robolectric).
set -e
FRAMEWORK="$1"
cd target
mkdir -p classes aar generated-sources/r
RES_ARGS=(-S ../src/main/res)
PACKAGES=com.mivevia.streaming
for f in aar-files/*.aar; do
    name=$(basename "$f" .aar)
    dir="aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../$f")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd classes && jar xf "../$j")
        done
        rm -rf classes/META-INF
    fi
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    "${RES_ARGS[@]}" --extra-packages "$PACKAGES" -I "$FRAMEWORK" -F resources.ap_
