#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path (target/classes), links the app's and the libraries' resources with
# Debian's aapt into R.java files and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
packages=()
for aar in "$T"/aar/*.aar; do
    d="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2> /dev/null
    fi
    if [ -d "$d/res" ]; then
        # aapt v1 knows neither <id name="x"/> nor format= on a redefined android: attr.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.tool.linux.cmd
PROPS
