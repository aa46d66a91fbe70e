#!/usr/bin/env bash
# Unpacks the library AARs onto the class paths and has aapt make R and the resources apk for Robolectric.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar
S=(-S src/main/res) P=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d $T/classes
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        S+=(-S "$d/res")
        P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
    fi
done
# test-scope AARs (androidx.test:monitor for Robolectric)
for a in $T/aars-all/*.aar; do
    [ -f "$T/aars/$(basename "$a")" ] && continue
    unzip -p "$a" classes.jar > $T/test.jar && unzip -q -o $T/test.jar -d $T/test-classes
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
A=()
[ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" "${A[@]}" \
    --extra-packages "$(IFS=:; echo "${P[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
rm -f $T/generated-sources/r/com/melmedex/app/balekanapp/Manifest.java  # src/main/java has its own Manifest.java
