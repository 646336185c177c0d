#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): rewrites the two support-library AARs to androidx,
# unzips every AAR's classes into target/classes, and has Debian's aapt make R for the app and the
# libraries plus the resource APK that Robolectric loads. $1 is the jetifier's class path.
set -euo pipefail
jetifier_cp="$1"
t=target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-x"

jetify=()
for name in com.rengwuxian.materialedittext.library com.github.orangegangsters.swipy; do
    if [ ! -f "$t/aar/$name.jetified" ]; then
        jetify+=("$t/aar/$name.aar" "$t/aar/$name.jetified.aar")
    fi
done
if [ ${#jetify[@]} -gt 0 ]; then
    java -cp "$jetifier_cp" scripts/Jetify.java "${jetify[@]}"
    for ((i = 1; i < ${#jetify[@]}; i += 2)); do
        mv "${jetify[$i]}" "${jetify[$((i - 1))]}"
        touch "${jetify[$((i - 1))]%.aar}.jetified"
    done
fi

res=()
packages=()
for aar in "$t"/aar/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            # unzip exits with 11 for a jar that holds nothing but META-INF
            [ ! -f "$jar" ] || unzip -qqo "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
        done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
    fi
    if [ -f "$d/classes.jar" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        if [ -n "$pkg" ] && unzip -p "$d/classes.jar" | grep -ca "${pkg//.//}/R\\$" > /dev/null; then
            packages+=("$pkg")
        fi
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$extra"
