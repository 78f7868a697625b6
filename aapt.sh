#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that dependency:list wrote to target/aars.txt,
# puts its classes into target/classes and links its res/ with the app's through aapt, which
# writes R.java for the app and each library package, and the resources apk Robolectric loads.
set -e
mkdir -p target/aar target/classes target/generated-sources/r
res=() packages=()
for aar in $(grep -o '/[^ ]*\.aar' target/aars.txt); do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "../../$dir/classes.jar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/app.apk
